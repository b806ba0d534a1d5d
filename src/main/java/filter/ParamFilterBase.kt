package filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter

/**
 * Base of the engine's levels stage (LevelsEffect): GPUImage's levels filter with one black point,
 * gamma and white point for all three channels. A value set before the GL program exists is kept
 * by the subclass and sent again by [reapply], which runs once the filter is initialised.
 */
open class ParamFilterBase : GPUImageLevelsFilter() {

    /** True once the GL program is built and values can be uploaded. */
    val isEnabled: Boolean
        get() = isInitialized

    fun applyLevels(shadows: Float, midtones: Float, highlights: Float) {
        setMin(shadows, midtones, highlights)
    }

    open fun reapply() {}

    override fun onInitialized() {
        super.onInitialized()
        reapply()
    }
}
