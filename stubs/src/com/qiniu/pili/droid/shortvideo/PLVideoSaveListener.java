// Stand-in for Qiniu PLDroid short video's PLVideoSaveListener, the callbacks of saving a video
// (recorder's concatSections, editor's save).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {

    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
