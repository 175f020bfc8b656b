// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage), the base of all its
// OpenGL filters. Robolectric has no OpenGL, so the stand-in filters only hold their settings and
// draw nothing; a plain GPUImageFilter is the pass-through filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
