/*
 * Event carrying the enabled flag for text; the no-argument constructor leaves enable false.
 */
package com.zenrelin.ocamera.eventbus;

/**
 * 切换文字可用状态（可用/不可用）
 */
public class OperationCharacterEnableMessageEvent {

    public boolean enable;//true为可用，false为不可用

    public OperationCharacterEnableMessageEvent(){

    }

    public OperationCharacterEnableMessageEvent(boolean enable){
        this.enable = enable;
    }
}
