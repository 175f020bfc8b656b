package com.zenrelin.ocamera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

/**
 * 柔光(soft light)叠加滤镜，叠加图的强度为mix；maxMix是满进度时的mix，进度变化时按maxMix * progress设置。
 */
public class MyGPUImageMixBlendFilter extends GPUImageMixBlendFilter {

    /**
     * Soft light per channel, (1 - 2b) * a * a + 2 * b * a for base a and blend b, then mixed
     * into the base by mixturePercent and the blend's alpha.
     */
    private static final String SOFT_LIGHT_BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float mixturePercent;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 blend = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp vec3 softLight = (1.0 - 2.0 * blend.rgb) * base.rgb * base.rgb + 2.0 * blend.rgb * base.rgb;\n" +
            "    gl_FragColor = vec4(mix(base.rgb, softLight, mixturePercent * blend.a), base.a);\n" +
            "}";

    /**
     * Example: with maxMix 0.6 and progress 0.5 the mix becomes 0.3.
     */
    private float maxMix;

    public MyGPUImageMixBlendFilter(float maxMix, float mix) {
        // mix becomes mixturePercent in the shader. 0 leaves the base unchanged. For base 0.5 and
        // blend 0.0 the soft light is 0.25, for blend 0.5 it is 0.5, and for blend 1.0 it is 0.75.
        super(SOFT_LIGHT_BLEND_FRAGMENT_SHADER, mix);
        this.maxMix = maxMix;
    }

    public float getMaxMix() {
        return maxMix;
    }
}
