// Stand-in for GPUImage's GPUImage, which renders a bitmap through a filter with OpenGL.
// Robolectric has no OpenGL, so getBitmapWithFilterApplied hands back an unfiltered copy of the
// image it was given.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType { CENTER_CROP }

    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
