// Stand-in for GPUImage's GPUImageSaturationFilter (saturation, 1 = unchanged). Keeps the value,
// draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
