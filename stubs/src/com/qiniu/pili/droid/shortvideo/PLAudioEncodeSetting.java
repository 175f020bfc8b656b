// Stand-in for Qiniu PLDroid short video's PLAudioEncodeSetting (hardware codec switch).
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {

    boolean hwCodecEnabled;

    public void setHWCodecEnabled(boolean hwCodecEnabled) {
        this.hwCodecEnabled = hwCodecEnabled;
    }
}
