// Stand-in for GPUImage's GPUImageTwoInputFilter: a filter that takes a second image (a lookup
// table or a blend layer) through setBitmap. The stand-in keeps the image and draws nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
