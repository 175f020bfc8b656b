/*
 * Event asking the gallery to reload; filePath stays null with the no-argument constructor.
 */
package com.zenrelin.ocamera.eventbus;

public class GalleryReloadMessageEvent {
    public String filePath;//需要选中到图集页面的文件路径

    public GalleryReloadMessageEvent(){

    }

    public GalleryReloadMessageEvent(String filePath){
        this.filePath = filePath;
    }
}
