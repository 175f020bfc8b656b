/*
 * Holds one gallery image as a name, a file path and a creation time, each set once by the
 * constructor and public to read.
 */
package com.zenrelin.ocamera.ui.bean;

import com.zenrelin.ocamera.business.bean.BusinessBean;

public class GalleryImageBean extends BusinessBean {

    /** 图片的名字 */
    public String name;
    /** 图片的路径 */
    public String path;
    /** 图片的创建时间 */
    public long dateTime;

    public GalleryImageBean(String name, String path, long dateTime) {
        this.name = name;
        this.path = path;
        this.dateTime = dateTime;
    }
}
