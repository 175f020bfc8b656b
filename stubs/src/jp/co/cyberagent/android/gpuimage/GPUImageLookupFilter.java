// Stand-in for GPUImage's GPUImageLookupFilter: colour lookup through the table image given to
// setBitmap, at the given intensity. The stand-in keeps its settings and draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    private float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
