package com.zenrelin.ocamera.eventbus;

/**
 * CameraFragment生成新照片后，通知AlbumFragment刷新列表、CameraFragment跳转到图片处理页
 */
public class GeneraNewPhotoMessageEvent {
}
