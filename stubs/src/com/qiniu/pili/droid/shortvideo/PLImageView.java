// Stand-in for Qiniu PLDroid short video's PLImageView, an image laid over the video in the
// editor (PLShortVideoEditor.addImageView).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.widget.ImageView;

public class PLImageView extends ImageView {

    public PLImageView(Context context) {
        super(context);
    }
}
