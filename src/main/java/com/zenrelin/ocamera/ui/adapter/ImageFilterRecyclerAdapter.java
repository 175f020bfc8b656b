/*
 * Lists image filters as round previews of one shared bitmap, each rendered through its own GPU
 * filter, with a name, a checked frame, a not-downloaded overlay and a new badge. The bitmap, the
 * checked id and the guide animation id are set through setters that do not notify, so the caller
 * must refresh the list after changing them. The default filter id never shows the checked frame
 * or the guide animation. Previews are rendered during binding, once per bind.
 */
package com.zenrelin.ocamera.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.business.bean.ImageFilterServerBean;
import com.zenrelin.ocamera.filter.ImageFilterUtil;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.component.GuideViewProcessor;
import com.zenrelin.ocamera.util.StorageManager;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 图片滤镜Adapter
 */

public class ImageFilterRecyclerAdapter extends RecyclerView.Adapter<ImageFilterRecyclerAdapter.ViewHolder> {
    private Context context;
    /**
     * Source picture for every preview; while it is null, every item shows the small placeholder.
     */
    private Bitmap bitmap;
    private List<ImageFilterServerBean> dataSet;
    private String checkedFilterId;
    /**
     * Id of the filter whose preview plays the guide animation when bound.
     */
    private String guideAnimFilterId;

    public ImageFilterRecyclerAdapter(Context context, List<ImageFilterServerBean> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getCheckedFilterId() {
        return checkedFilterId;
    }

    public void setCheckedFilterId(String checkedFilterId) {
        this.checkedFilterId = checkedFilterId;
    }

    public void setGuideAnimFilterId(String guideAnimFilterId) {
        this.guideAnimFilterId = guideAnimFilterId;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageFilterServerBean imageFilterServerBean = dataSet.get(position);
        if (imageFilterServerBean != null) {
            holder.tvName.setText(imageFilterServerBean.name);
            // With no bitmap, the placeholder is shown. A bean with no GPU filter shows the bitmap
            // unchanged, and any other bean has its filter applied to the bitmap on every bind.
            if (bitmap == null) {
                holder.ivImage.setImageResource(R.drawable.common_default_pic_small);
            } else if (imageFilterServerBean.imageFilterBean.gpuImageFilter == null) {
                holder.ivImage.setImageBitmap(bitmap);
            } else {
                holder.ivImage.setImageBitmap(ImageFilterUtil.progressImageFilter(context, bitmap, imageFilterServerBean.imageFilterBean.gpuImageFilter));
            }
            // For example, with checkedFilterId set to the default id, no item shows the checked
            // frame.
            if (TextUtils.equals(checkedFilterId, imageFilterServerBean.id) && !TextUtils.equals(imageFilterServerBean.id, Constants.ImageFilter.ID_DEFAULT)) {
                holder.flCheckedContainer.setVisibility(View.VISIBLE);
            } else {
                holder.flCheckedContainer.setVisibility(View.GONE);
            }
            // Clears any animation left on a recycled holder before deciding whether this item
            // gets the guide animation.
            holder.flImageContainer.clearAnimation();
            if (TextUtils.equals(guideAnimFilterId, imageFilterServerBean.id) && !TextUtils.equals(imageFilterServerBean.id, Constants.ImageFilter.ID_DEFAULT)) {
                //如果是需要引导动画的滤镜，就显示动画
                GuideViewProcessor.startImageFilterAnimGuide(holder.flImageContainer);
            }
            // A null downloadState counts as available, so only a state that reports not done
            // shows the overlay.
            if (imageFilterServerBean.downloadState != null && !imageFilterServerBean.downloadState.isDownloadDone) {
                holder.flUndownloadContainer.setVisibility(View.VISIBLE);
            } else {
                holder.flUndownloadContainer.setVisibility(View.GONE);
            }
            // The stored key is "guideNewFilter" plus the filter name, and only the value "1"
            // shows the badge. INVISIBLE keeps its space when it is hidden.
            if (TextUtils.equals(StorageManager.getString(context, "guideNewFilter" + imageFilterServerBean.name, ""), "1")) {
                holder.ivNewIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivNewIcon.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Holds the child views of one inflated filter item. flImageContainer is the view the guide
     * animation runs on, and each bind clears it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CircleImageView ivImage;
        FrameLayout flCheckedContainer;
        FrameLayout flUndownloadContainer;
        ImageView ivNewIcon;
        FrameLayout flImageContainer;

        ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_image_filter_item_name);
            this.ivImage = itemView.findViewById(R.id.tv_image_filter_item_image);
            this.flCheckedContainer = itemView.findViewById(R.id.fl_image_filter_item_checked_container);
            this.flUndownloadContainer = itemView.findViewById(R.id.fl_image_filter_item_undownload_container);
            this.ivNewIcon = itemView.findViewById(R.id.iv_image_filter_item_new_icon);
            this.flImageContainer = itemView.findViewById(R.id.fl_image_filter_item_image_container);
        }
    }
}
