/*
 * Describes one seal style: its name, the layout resource that draws the seal, and the drawable
 * for its button in the list.
 */
package com.zenrelin.ocamera.ui.bean;

import java.io.Serializable;

public class SealStyleBean implements Serializable {
    public String sealName;
    public int buttonDrawableId; //滤镜列表按钮的资源id
    public int layoutId; // 印章样式的资源id

    public SealStyleBean() {
    }

    /**
     * The layout id comes before the button drawable id in the arguments.
     */
    public SealStyleBean(String sealName, int layoutId, int buttonDrawableId) {
        this.sealName = sealName;
        this.layoutId = layoutId;
        this.buttonDrawableId = buttonDrawableId;
    }
}
