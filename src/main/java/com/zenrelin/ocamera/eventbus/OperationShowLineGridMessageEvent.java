package com.zenrelin.ocamera.eventbus;

/**
 * 图片添加操作稳定之后，通知图片操作页面显示虚线网格
 */
public class OperationShowLineGridMessageEvent {
}
