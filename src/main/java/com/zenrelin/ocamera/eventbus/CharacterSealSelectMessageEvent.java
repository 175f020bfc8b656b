/*
 * Event carrying a seal's selection flag; with no arguments, select defaults to false.
 */
package com.zenrelin.ocamera.eventbus;

/**
 * 切换印章选中状态（选中/取消选中）
 */
public class CharacterSealSelectMessageEvent {

    public boolean select;//true为选中，false为取消选中

    public CharacterSealSelectMessageEvent(){

    }

    public CharacterSealSelectMessageEvent(boolean select){
        this.select = select;
    }
}
