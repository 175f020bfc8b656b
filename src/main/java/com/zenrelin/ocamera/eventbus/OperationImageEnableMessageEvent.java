/*
 * Event carrying the image's enabled flag; with no arguments, enable defaults to false.
 */
package com.zenrelin.ocamera.eventbus;

/**
 * 切换图片可用状态（可用/不可用）
 */
public class OperationImageEnableMessageEvent {

    public boolean enable;//true为可用，false为不可用

    public OperationImageEnableMessageEvent(){

    }

    public OperationImageEnableMessageEvent(boolean enable){
        this.enable = enable;
    }
}
