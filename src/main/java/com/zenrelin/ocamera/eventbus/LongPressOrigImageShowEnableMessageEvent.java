/*
 * Event toggling whether the long-press preview shows the original or the edited image.
 */
package com.zenrelin.ocamera.eventbus;

public class LongPressOrigImageShowEnableMessageEvent {
    public boolean enable;//true为显示原图，false为显示操作后的图
    public LongPressOrigImageShowEnableMessageEvent(boolean enable){
        this.enable = enable;
    }
}
