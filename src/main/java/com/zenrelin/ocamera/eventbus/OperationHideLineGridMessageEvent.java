package com.zenrelin.ocamera.eventbus;

/**
 * 图片输出时，通知图片操作页面隐藏虚线网格
 */
public class OperationHideLineGridMessageEvent {
}
