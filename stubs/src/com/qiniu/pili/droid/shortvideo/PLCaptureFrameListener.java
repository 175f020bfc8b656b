// Stand-in for Qiniu PLDroid short video's PLCaptureFrameListener (a captured preview frame).
package com.qiniu.pili.droid.shortvideo;

public interface PLCaptureFrameListener {

    void onFrameCaptured(PLVideoFrame frame);
}
