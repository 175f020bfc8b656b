package com.zenrelin.ocamera.listener;

/**
 * 长按项目进度条监听
 */

public interface OnProgressBarListener {
    /**
     * 开始
     */
    void onProgress(int time);

    /**
     * 长按取消
     */
    void onCancel(int time);

    /**
     * 长按结束
     */
    void onConfirm(int time);

}
