// Stand-in for GPUImage's GPUImageView, a live OpenGL preview of a bitmap through a filter.
// Robolectric has no OpenGL: this view shows the bitmap unfiltered in an ImageView child and
// keeps the filter set on it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private ImageView imageView;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        imageView.invalidate();
    }
}
