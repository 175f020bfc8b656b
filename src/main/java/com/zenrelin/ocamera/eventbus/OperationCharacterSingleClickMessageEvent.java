package com.zenrelin.ocamera.eventbus;

/**
 * 水印列表中，重新选中已经选中的水印，重复点击后，通知水印页面显示水印列表
 */
public class OperationCharacterSingleClickMessageEvent {
}
