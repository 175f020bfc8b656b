// Stand-in for Qiniu PLDroid short video's PLMicrophoneSetting (microphone capture settings; the
// app keeps the defaults, so it holds nothing).
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
