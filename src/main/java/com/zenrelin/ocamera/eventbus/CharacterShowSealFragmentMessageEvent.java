package com.zenrelin.ocamera.eventbus;

/**
 * 印章页面选择宽高等状态稳定下来后，通知水印页面显示印章操作页面
 */
public class CharacterShowSealFragmentMessageEvent {
}
