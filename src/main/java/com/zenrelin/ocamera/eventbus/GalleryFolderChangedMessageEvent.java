/*
 * Event carrying the newly chosen gallery folder bean; built with no arguments, the bean field
 * stays null.
 */
package com.zenrelin.ocamera.eventbus;

import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;

public class GalleryFolderChangedMessageEvent {
    public GalleryFolderBean galleryFolderBean;

    public GalleryFolderChangedMessageEvent(){

    }

    public GalleryFolderChangedMessageEvent(GalleryFolderBean galleryFolderBean){
        this.galleryFolderBean = galleryFolderBean;
    }
}
