// Stand-in for GPUImage's GPUImageMixBlendFilter: blends the image given to setBitmap over the
// picture with the given fragment shader, by the mix amount. The stand-in draws nothing, so it
// keeps the mix and not the shader.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMixBlendFilter extends GPUImageTwoInputFilter {

    private float mix;

    public GPUImageMixBlendFilter(String fragmentShader, float mix) {
        this.mix = mix;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }
}
