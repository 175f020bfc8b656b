// Stand-in for Qiniu PLDroid short video's PLVideoEditSetting: the video to edit, where the edited
// video goes, and whether the source file is kept.
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {

    String sourceFilepath;
    String destFilepath;
    boolean keepOriginFile;

    public void setSourceFilepath(String sourceFilepath) {
        this.sourceFilepath = sourceFilepath;
    }

    public void setDestFilepath(String destFilepath) {
        this.destFilepath = destFilepath;
    }

    public void setKeepOriginFile(boolean keepOriginFile) {
        this.keepOriginFile = keepOriginFile;
    }
}
