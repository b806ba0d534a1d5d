package filter

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Base of the engine's midtones stage (MidtonesEffect): GPUImage's colour balance shader with only
 * the midtones shift in use and luminosity preserved. A value set before the GL program exists is
 * kept by the subclass and sent again by [reapply], which runs once the filter is initialised.
 */
open class FilterBase : GPUImageFilter(
    NO_FILTER_VERTEX_SHADER,
    GPUImageColorBalanceFilter.GPU_IMAGE_COLOR_BALANCE_FRAGMENT_SHADER
) {

    private var midtonesLocation = 0
    private var preserveLuminosityLocation = 0

    /** True once the GL program is built and values can be uploaded. */
    val isEnabled: Boolean
        get() = isInitialized

    fun applyMidtones(values: FloatArray) {
        setFloatVec3(midtonesLocation, values)
    }

    open fun reapply() {}

    override fun onInit() {
        super.onInit()
        midtonesLocation = GLES20.glGetUniformLocation(program, "midtonesShift")
        preserveLuminosityLocation = GLES20.glGetUniformLocation(program, "preserveLuminosity")
    }

    override fun onInitialized() {
        super.onInitialized()
        setInteger(preserveLuminosityLocation, 1)
        reapply()
    }
}
