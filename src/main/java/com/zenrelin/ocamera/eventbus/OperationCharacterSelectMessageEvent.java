/*
 * Event carrying the selection flag for text; the no-argument constructor leaves select false.
 */
package com.zenrelin.ocamera.eventbus;

/**
 * 切换文字选中状态（选中/取消选中）
 */
public class OperationCharacterSelectMessageEvent {

    public boolean select;//true为选中，false为取消选中

    public OperationCharacterSelectMessageEvent(){

    }

    public OperationCharacterSelectMessageEvent(boolean select){
        this.select = select;
    }
}
