// Stand-in for Qiniu PLDroid short video's PLVideoEncodeSetting: video size level, bitrate, frame
// rate and hardware codec switch. The stand-in recorder writes them into its placeholder file.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {

    /**
     * Only one level here; the real enum has many.
     */
    public enum VIDEO_ENCODING_SIZE_LEVEL { VIDEO_ENCODING_SIZE_LEVEL_720P_1 }

    VIDEO_ENCODING_SIZE_LEVEL encodingSizeLevel;
    int encodingBitrate;
    int encodingFps;
    boolean hwCodecEnabled;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL encodingSizeLevel) {
        this.encodingSizeLevel = encodingSizeLevel;
    }

    public void setEncodingBitrate(int encodingBitrate) {
        this.encodingBitrate = encodingBitrate;
    }

    public void setEncodingFps(int encodingFps) {
        this.encodingFps = encodingFps;
    }

    public void setHWCodecEnabled(boolean hwCodecEnabled) {
        this.hwCodecEnabled = hwCodecEnabled;
    }
}
