/*
 * A GPUImage filter that lifts shadows and lowers highlights per pixel, driven by two float
 * uniforms. Values from the constructor or the setters are kept in the shadow and highlight
 * fields. onInit reads the uniform locations once the program exists, and onInitialized then
 * uploads the stored values. So a filter configured before it joins a GL chain still renders with
 * its settings.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * 阴影/高光 GPUImage 滤镜，自带 vertex 与 fragment 着色器。
 */
class ShadowHighlightFilter(
    shadows: Float = 0f,
    highlights: Float = 1f
) : GPUImageFilter(
    "attribute vec4 position;\n" +
        "attribute vec4 inputTextureCoordinate;\n" +
        " \n" +
        "varying vec2 textureCoordinate;\n" +
        " \n" +
        "void main()\n" +
        "{\n" +
        "    gl_Position = position;\n" +
        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
        "}",
    FRAGMENT_SHADER
) {

    /**
     * Constructor values are stored as given; only the setters clamp them to 0..1.
     */
    var shadow: Float = shadows
    var highlight: Float = highlights

    var shadowsLocation: Int = 0
    var highlightsLocation: Int = 0

    /**
     * The value is stored even when the upload is skipped because isInitialized is false.
     * onInitialized() uploads the stored values later.
     */
    fun setHighlights(highlights: Float) {
        highlight = highlights.coerceIn(0f, 1f)
        uploadHighlights()
    }

    fun setShadows(shadows: Float) {
        shadow = shadows.coerceIn(0f, 1f)
        uploadShadows()
    }

    // 初始化时获取 uniform 位置
    override fun onInit() {
        super.onInit()
        shadowsLocation = GLES20.glGetUniformLocation(program, "shadows")
        highlightsLocation = GLES20.glGetUniformLocation(program, "highlights")
    }

    // 初始化完成后上传当前参数
    override fun onInitialized() {
        super.onInitialized()
        // These uploads need the locations that onInit read, which is why they run only after
        // initialization.
        uploadShadows()
        uploadHighlights()
    }

    fun uploadShadows() {
        if (!isInitialized) return
        setFloat(shadowsLocation, shadow)
    }

    fun uploadHighlights() {
        if (!isInitialized) return
        setFloat(highlightsLocation, highlight)
    }

    companion object {
        /**
         * With the defaults, shadows 0 and highlights 1, both correction terms are zero and pixels
         * pass unchanged. At shadows 1, a luminance of 0.25 gives 0.5 - 0.19 - 0.25 = 0.06, which
         * scales RGB by 1.24. Pixels with luminance under 0.001 keep their color, and alpha is
         * always kept.
         */
        const val FRAGMENT_SHADER =
            "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "\n" +
                "uniform lowp float shadows;\n" +
                "uniform lowp float highlights;\n" +
                "\n" +
                "const mediump vec3 luminanceWeighting = vec3(0.3, 0.3, 0.3);\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                " lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
                " mediump float luminance = dot(source.rgb, luminanceWeighting);\n" +
                " mediump float safeLum = max(luminance, 0.001);\n" +
                " mediump float shadow = clamp((pow(safeLum, 1.0/(shadows+1.0)) + (-0.76)*pow(safeLum, 2.0/(shadows+1.0))) - safeLum, 0.0, 1.0);\n" +
                " mediump float highlight = clamp((1.0 - (pow(max(1.0-safeLum, 0.001), 1.0/max(2.0-highlights, 0.001)) + (-0.8)*pow(max(1.0-safeLum, 0.001), 2.0/max(2.0-highlights, 0.001)))) - safeLum, -1.0, 0.0);\n" +
                " lowp vec3 result = clamp(source.rgb * ((safeLum + shadow + highlight) / safeLum), 0.0, 1.0);\n" +
                " gl_FragColor = vec4(mix(source.rgb, result, step(0.001, luminance)), source.a);\n" +
                "}"
    }
}
