package com.zenrelin.ocamera.eventbus;

/**
 * 删除印章
 */
public class CharacterSealRemoveMessageEvent {
}
