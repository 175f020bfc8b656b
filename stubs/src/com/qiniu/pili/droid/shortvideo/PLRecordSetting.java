// Stand-in for Qiniu PLDroid short video's PLRecordSetting: the longest recording, the folder for
// the section files and the file the joined recording goes to.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {

    long maxRecordDuration;
    String videoCacheDir;
    String videoFilepath;

    public void setMaxRecordDuration(long maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public void setVideoCacheDir(String videoCacheDir) {
        this.videoCacheDir = videoCacheDir;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }
}
