/*
 * Event carrying a seal's enabled flag; the no-argument constructor leaves enable false.
 */
package com.zenrelin.ocamera.eventbus;

/**
 * 切换印章状态（可用/不可用）
 */
public class CharacterSealEnableMessageEvent {

    public boolean enable;//true为可用，false为不可用

    public CharacterSealEnableMessageEvent(){

    }

    public CharacterSealEnableMessageEvent(boolean enable){
        this.enable = enable;
    }
}
