/*
 * Shows gallery folders as rows with a cover thumbnail, a check mark, an image count and a name.
 * The thumbnail decode size is one grid cell wide: screen width divided by the span count
 * resource, worked out once in the constructor. setCheckedFolder only stores the folder, so the
 * caller must trigger a notify before the mark moves. The mark then appears on whichever bound
 * item equals that folder.
 */
package com.zenrelin.ocamera.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;
import com.zenrelin.ocamera.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 主页拍摄界面，相册文件夹列表Adapter
 */

public class HomeGalleryFolderRecyclerAdapter extends RecyclerView.Adapter<HomeGalleryFolderRecyclerAdapter.ViewHolder> {
    private Context context;
    private int screenWidth;
    private ArrayList<GalleryFolderBean> dataSet;
    private int gridSpanCount;
    private GalleryFolderBean checkedFolder;

    public HomeGalleryFolderRecyclerAdapter(Context context, ArrayList<GalleryFolderBean> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        // Read once at construction, so a later change to the app's stored width is not picked up.
        this.screenWidth = App.getInstance().screenWidth;
        // Used as a divisor at bind time, so it must not be zero. For example, width 1080 and span
        // 4 give 270-pixel thumbnails.
        this.gridSpanCount = context.getResources().getInteger(R.integer.home_gallery_grid_span_count);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_gallery_folder, parent, false));
    }

    /**
     * Stores the folder without notifying, so call a notify method afterwards. Passing null clears
     * the mark, because equals with null returns false.
     */
    public void setCheckedFolder(GalleryFolderBean checkedFolder) {
        this.checkedFolder = checkedFolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GalleryFolderBean galleryFolderBean = dataSet.get(position);
        if (galleryFolderBean != null) {
            // A folder with no cover image gets the small placeholder instead of a file load.
            if (galleryFolderBean.coverImage != null) {
                ImageUtil.load(holder.ivImage, new File(galleryFolderBean.coverImage.path), screenWidth / gridSpanCount);
            } else {
                holder.ivImage.setImageResource(R.drawable.common_default_pic_small);
            }
            // Uses the bean's equals, so a different instance equal to checkedFolder also shows
            // the mark.
            if (galleryFolderBean.equals(checkedFolder)) {
                holder.ivChecked.setVisibility(View.VISIBLE);
            } else {
                holder.ivChecked.setVisibility(View.GONE);
            }
            // A null image list counts as zero and goes through the same string resource as a real
            // count.
            if (galleryFolderBean.images != null) {
                holder.tvCount.setText(context.getString(R.string.gallery_image_unit, galleryFolderBean.images.size()));
            } else {
                holder.tvCount.setText(context.getString(R.string.gallery_image_unit, 0));
            }
            holder.tvName.setText(galleryFolderBean.name);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivChecked;
        TextView tvName;
        TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            this.ivImage = itemView.findViewById(R.id.iv_list_home_gallery_folder_image);
            this.ivChecked = itemView.findViewById(R.id.iv_list_home_gallery_folder_checked);
            this.tvName = itemView.findViewById(R.id.tv_list_home_gallery_folder_name);
            this.tvCount = itemView.findViewById(R.id.tv_list_home_gallery_folder_count);
        }
    }
}
