/*
 * Server description of one image filter, optionally linked to a local ImageFilterBean and a
 * download state; those two trailing fields hold local state and are left out of toString.
 */
package com.zenrelin.ocamera.business.bean;

import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.ui.bean.ImageFilterDownloadState;

public class ImageFilterServerBean extends BusinessBean {

    public String id;
    public String name;
    public String lut_image;
    public float max_value;
    public float min_value;
    public String shadow;
    public String texture;
    public String filter_texture;
    public float texture_max_value;

    public ImageFilterBean imageFilterBean;
    public ImageFilterDownloadState downloadState;

    public ImageFilterServerBean() {
    }

    /**
     * Copies only id and name, so every server field stays null or 0; imageFilterBean must be
     * non-null because its fields are read directly.
     */
    public ImageFilterServerBean(ImageFilterBean imageFilterBean) {
        this.id = imageFilterBean.id;
        this.name = imageFilterBean.name;
        this.imageFilterBean = imageFilterBean;
    }

    @Override
    public String toString() {
        // Each field goes on its own line after a leading newline, so a list of these prints as
        // separate blocks.
        return "\nid:" + id + "\n" +
                "name:" + name + "\n" +
                "lut_image:" + lut_image + "\n" +
                "max_value:" + max_value + "\n" +
                "min_value:" + min_value + "\n" +
                "shadow:" + shadow + "\n" +
                "texture:" + texture + "\n" +
                "filter_texture:" + filter_texture + "\n" +
                "texture_max_value:" + texture_max_value;
    }
}
