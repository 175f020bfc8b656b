// Stand-in for Qiniu PLDroid short video's PLFaceBeautySetting, the type of the beauty argument of
// PLShortVideoRecorder.prepare; the app passes null, so it holds nothing.
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
}
