/*
 * Holds an image cover's settings: a cover type, a border colour type and four padding values
 * stored as doubles in top, right, bottom, left order. The int padding getters round top and left
 * down and right and bottom up. clone gives a copy with its own padding array.
 */
package com.zenrelin.ocamera.ui.bean;

import com.zenrelin.ocamera.business.bean.BusinessBean;

public class ImageCoverBean extends BusinessBean implements Cloneable {
    /** 封面类型 */
    private int coverType;

    /** 自定义边框颜色 */
    private int coverColorType;

    /** 封面边距 Top,RightBottomLeft */
    private double[] coverPadding;

    /**
     * Leaves coverPadding null, so the padding getters throw NullPointerException until
     * setCoverPadding is called.
     */
    public ImageCoverBean(){
    }

    public ImageCoverBean(int coverType, int coverColorType, double[] coverPadding){
        this.coverType = coverType;
        this.coverColorType = coverColorType;
        this.coverPadding = coverPadding;
    }

    public int getCoverType(){
        return coverType;
    }

    /**
     * Returns the stored array itself, so writing into it changes this bean.
     */
    public double[] getCoverPadding(){
        return coverPadding;
    }

    /**
     * Top and left round down, right and bottom round up; for example, padding {2.5, 2.5, 2.5,
     * 2.5} gives top 2, right 3, bottom 3, left 2. These getters need an array of at least four
     * entries.
     */
    public int getCoverTopPadding(){
        return (int) Math.floor(coverPadding[0]);
    }

    public int getCoverRightPadding(){
        return (int) Math.ceil(coverPadding[1]);
    }

    public int getCoverBottomPadding(){
        return (int) Math.ceil(coverPadding[2]);
    }

    public int getCoverLeftPadding(){
        return (int) Math.floor(coverPadding[3]);
    }

    public int getCoverColorType() {
        return coverColorType;
    }

    public void setCoverColorType(int coverColorType) {
        this.coverColorType = coverColorType;
    }

    /**
     * Stores the given array reference without copying it.
     */
    public void setCoverPadding(double[] coverPadding) {
        this.coverPadding = coverPadding;
    }

    public void setCoverType(int coverType){
        this.coverType = coverType;
    }

    @Override
    public ImageCoverBean clone() {
        ImageCoverBean imageCoverBean = null;
        try {
            imageCoverBean = (ImageCoverBean) super.clone();
            // The padding array, when set, is copied so that editing the clone's padding leaves
            // this object untouched.
            if (imageCoverBean.coverPadding != null) {
                imageCoverBean.coverPadding = imageCoverBean.coverPadding.clone();
            }
        } catch (Exception e) {
            // If super.clone fails, a fresh bean with zero types and no padding is returned
            // instead.
            imageCoverBean = new ImageCoverBean();
        }
        return imageCoverBean;
    }
}
