/*
 * Event wrapping one ImageFilterServerBean for a filter download; the constructor stores the
 * reference as passed.
 */
package com.zenrelin.ocamera.eventbus;

import com.zenrelin.ocamera.business.bean.ImageFilterServerBean;

public class ImageFilterDownloadMessageEvent {

    public ImageFilterServerBean imageFilterServerBean;

    public ImageFilterDownloadMessageEvent(ImageFilterServerBean imageFilterServerBean){
        this.imageFilterServerBean = imageFilterServerBean;
    }
}
