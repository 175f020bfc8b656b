// Stand-in for Qiniu PLDroid short video's PLVideoFrame, one camera preview frame. There is no
// camera here: the frame has the preview's size and toBitmap gives a plain grey image.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PLVideoFrame {

    private final int width;
    private final int height;

    PLVideoFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }
}
