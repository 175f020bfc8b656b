package com.zenrelin.ocamera.eventbus;

/**
 * 新建印章
 */
public class CharacterSealCreateMessageEvent {
}
