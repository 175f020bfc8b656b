/*
 * Describes one gallery folder: its name, path, cover image and all its images. Two folders are
 * equal when their paths match, ignoring case.
 */
package com.zenrelin.ocamera.ui.bean;

import com.zenrelin.ocamera.business.bean.BusinessBean;

import java.util.ArrayList;

public class GalleryFolderBean extends BusinessBean {

    /** 文件夹的名字 */
    public String name;
    /** 文件夹的路径 */
    public String path;
    /** 封面的图片 */
    public GalleryImageBean coverImage;
    /** 文件夹含有的所以图片 */
    public ArrayList<GalleryImageBean> images;

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof GalleryFolderBean) {
            // This folder's path must be set, or the call throws; a null path on the other folder
            // just gives false.
            return this.path.equalsIgnoreCase(((GalleryFolderBean) o).path);
        }
        return super.equals(o);
    }
}
