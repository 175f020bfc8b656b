// Stand-in for Qiniu PLDroid short video's PLVideoPlayerListener (the editor's playback reached
// the end).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoPlayerListener {

    void onCompletion();
}
