package com.zenrelin.ocamera.eventbus;

/**
 * 删除文字
 */
public class OperationCharacterRemoveMessageEvent {
}
