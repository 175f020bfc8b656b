/*
 * Binds a list of font typeface beans into rows that show a name, an icon, a not-downloaded
 * overlay and a new badge. Each bind reads the bean, the adapter's selected id, the download
 * utility's file check and queue, and a stored flag keyed by the display name, so how a row looks
 * depends on state held outside the adapter. The entry whose id equals the bean class's default id
 * is drawn as the plain no-style item. setSelectedTypefaceId redraws every row, but only when the
 * id actually changes.
 */
package com.zenrelin.ocamera.ui.adapter;

import android.content.Context;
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
import com.zenrelin.ocamera.business.bean.FontTypefaceBean;
import com.zenrelin.ocamera.util.FontTypefaceDownloadUtil;
import com.zenrelin.ocamera.util.ImageUtil;
import com.zenrelin.ocamera.util.StorageManager;
import com.timqi.sectorprogressview.SectorProgressView;

import java.util.List;

/**
 * 字体样式Adapter
 */

public class FontTypefaceRecyclerAdapter extends RecyclerView.Adapter<FontTypefaceRecyclerAdapter.ViewHolder> {
    private List<FontTypefaceBean> dataSet;
    /**
     * Id of the chosen typeface; while it is null or empty, the bean flagged is_default "1" is
     * drawn as the selected one instead.
     */
    private String selectedTypefaceId;
    private Context context;

    /**
     * Keeps the caller's list reference, so the caller's changes to that list show after the next
     * notify call.
     */
    public FontTypefaceRecyclerAdapter(Context context, List<FontTypefaceBean> dataSet) {
        this.dataSet = dataSet;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_font_typeface_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FontTypefaceBean fontTypefaceBean = dataSet.get(position);
        if (fontTypefaceBean != null) {
            // Tags the item view with the font id, so code that holds only the view can tell which
            // typeface it stands for.
            holder.itemView.setTag(fontTypefaceBean.font_id);
            holder.tvName.setText(fontTypefaceBean.font_show_name);
            if (TextUtils.equals(fontTypefaceBean.font_id, FontTypefaceBean.DEFAULT_FONT_TYPEFACE_ID)) {
                //无样式
                holder.ivIcon.setImageResource(R.drawable.character_font_typeface_default_icon_select);
                // INVISIBLE rather than GONE keeps the badge's space, so the item layout does not
                // shift.
                holder.ivNewIcon.setVisibility(View.INVISIBLE);
                holder.flUndownloadContainer.setVisibility(View.GONE);
            } else {
                // Selected when no id is chosen and this bean is default-flagged, or when its id
                // matches the chosen id. For example, with selectedTypefaceId null, a bean with
                // is_default "1" gets font_icon2 and every other bean gets font_icon1.
                if ((TextUtils.isEmpty(selectedTypefaceId) && TextUtils.equals(fontTypefaceBean.is_default, "1"))
                        || TextUtils.equals(selectedTypefaceId, fontTypefaceBean.font_id)) {
                    ImageUtil.load(holder.ivIcon, fontTypefaceBean.font_icon2, R.drawable.character_font_typeface_default_icon_select);
                } else {
                    ImageUtil.load(holder.ivIcon, fontTypefaceBean.font_icon1, R.drawable.character_font_typeface_default_icon_normal);
                }
                // The overlay shows only when the font file is absent and the bean is not
                // default-flagged, so a default-flagged font never shows it even without a file.
                if (!FontTypefaceDownloadUtil.typefaceFileExist(fontTypefaceBean) && !TextUtils.equals(fontTypefaceBean.is_default, "1")) {
                    //未下载
                    holder.flUndownloadContainer.setVisibility(View.VISIBLE);
                    // An entry under the font id in the download queue means a download is under
                    // way, so the download arrow is hidden while the overlay stays.
                    if (FontTypefaceDownloadUtil.getDownloadQueue().get(fontTypefaceBean.font_id) == null) {
                        //未加入下载队列
                        holder.ivDownloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        //在下载队列中
                        holder.ivDownloadIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.flUndownloadContainer.setVisibility(View.GONE);
                }
                // The stored key is "guideNewFontTypeface" plus the display name, and only the
                // exact value "1" shows the badge. A missing key falls back to "" and hides it.
                if (TextUtils.equals(StorageManager.getString(context, "guideNewFontTypeface" + fontTypefaceBean.font_show_name, ""), "1")) {
                    holder.ivNewIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivNewIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Caches the item's child views once per inflated view, so rebinding a recycled view needs no
     * new lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        FrameLayout flUndownloadContainer;
        SectorProgressView spvProgress;
        ImageView ivDownloadIcon;
        ImageView ivNewIcon;

        ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_font_typeface_item_name);
            this.ivIcon = itemView.findViewById(R.id.tv_font_typeface_item_icon);
            this.flUndownloadContainer = itemView.findViewById(R.id.fl_font_typeface_item_undownload_container);
            this.spvProgress = itemView.findViewById(R.id.spv_font_typeface_item_download_progress);
            this.ivNewIcon = itemView.findViewById(R.id.iv_font_typeface_item_new_icon);
            this.ivDownloadIcon = itemView.findViewById(R.id.iv_font_typeface_item_undownload_download_icon);
        }
    }

    public void setSelectedTypefaceId(String typefaceId) {
        // TextUtils.equals treats two nulls as equal, so passing the current id, or null twice,
        // skips the full redraw.
        if (!TextUtils.equals(selectedTypefaceId, typefaceId)) {
            selectedTypefaceId = typefaceId;
            notifyDataSetChanged();
        }
    }
}
