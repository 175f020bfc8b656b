/*
 * Fills a grid with gallery image thumbnails and marks the image equal to the checked bean. Each
 * thumbnail is decoded from its file path at the cell size, which is screen width divided by the
 * grid span count resource, computed once. setCheckedImage stores the bean without notifying, so
 * the caller must refresh the grid to move the mark.
 */
package com.zenrelin.ocamera.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.ui.bean.GalleryImageBean;
import com.zenrelin.ocamera.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 主页拍摄界面，相册图片列表Adapter
 */

public class HomeGalleryRecyclerAdapter extends RecyclerView.Adapter<HomeGalleryRecyclerAdapter.ViewHolder> {
    private Context context;
    private int imageSize;
    private ArrayList<GalleryImageBean> dataSet;
    private GalleryImageBean checkedImage;

    public HomeGalleryRecyclerAdapter(Context context, ArrayList<GalleryImageBean> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        // Integer division drops the remainder: 1080 / 4 gives 270 and 1080 / 7 gives 154. A zero
        // span count throws here.
        this.imageSize = App.getInstance().screenWidth / context.getResources().getInteger(R.integer.home_gallery_grid_span_count);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setCheckedImage(GalleryImageBean checkedImage) {
        this.checkedImage = checkedImage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_home_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GalleryImageBean galleryImageBean = dataSet.get(position);
        if (galleryImageBean != null) {
            // Every bind reloads the file at imageSize, so a recycled holder does not keep showing
            // its earlier image.
            ImageUtil.load(holder.ivImage, new File(galleryImageBean.path), imageSize);
            // Compares with the bean's equals; a null checkedImage leaves every mark hidden.
            if (galleryImageBean.equals(checkedImage)) {
                holder.vChecked.setVisibility(View.VISIBLE);
            } else {
                holder.vChecked.setVisibility(View.GONE);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public View vChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivImage = itemView.findViewById(R.id.iv_grid_home_gallery_image);
            this.vChecked = itemView.findViewById(R.id.v_grid_home_gallery_image_checked);
        }
    }
}
