/*
 * Drives a GPUImageView's filter pipeline from EditParams. Each applyEditParams call takes one of
 * three routes: it swaps in a blank GPUImageFilter when nothing is set, changes the values of the
 * filter instances already attached when the preset key is unchanged, or builds a new
 * GPUImageFilterGroup of eleven adjustment stages plus an optional extra stage. The flags
 * filterAttached, paramsLoaded and presetCleared, together with presetKey, record what the view
 * currently holds, and the in-place routes depend on them. resetCount serves as a token that
 * cancels a re-apply posted by applyPreset if a reset happens before it runs.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.content.Context
import android.graphics.PointF
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView

/**
 * 图片编辑引擎。
 *
 * ┌─────────────────────────────────────────────────┐
 * │  两套操作路径：                                  │
 * │  · 数值形态（滑杆）→ 更新各字段值（O(1)）       │
 * │  · 基础滤镜（方块/LUT）→ setFilter 重建管线     │
 * └─────────────────────────────────────────────────┘
 */
class EditEngine {

    // ── 各字段滤镜实例 ────────────────────────────────────────────────
    private var exposureFilter        = GPUImageExposureFilter(0f)
    /**
     * These start at GPUImage's neutral values for most stages. updateFilterValues replaces every
     * instance on each rebuild, so in-place updates only reach the instances in the most recently
     * built group.
     */
    private var brightnessFilter      = GPUImageBrightnessFilter(0f)
    private var contrastFilter        = GPUImageContrastFilter(1f)
    private var shadowsHighlightsFilter = ShadowHighlightFilter(0f, 1f)
    private var levelsFilter          = LevelsEffect()
    private var saturationFilter      = GPUImageSaturationFilter(1f)
    private var vibranceFilter        = GPUImageVibranceFilter(0f)
    private var temperatureTintFilter = GPUImageWhiteBalanceFilter(5000f, 0f)
    private var colorBalanceFilter    = MidtonesEffect()                 // 中间调偏色
    private var sharpenFilter         = GPUImageSharpenFilter(0f)
    /**
     * The arguments follow GPUImage's constructor order: centre, colour, start and end.
     */
    private var vignetteFilter        = GPUImageVignetteFilter(
        PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), 1.0f, 1.5f
    )

    /** 管线末端可选的额外滤镜（黑白 / LUT），最多 1 个 */
    private var extraFilter: GPUImageFilter? = null

    /**
     * True once the view holds a filter set by this engine, either the blank one or a group.
     */
    private var filterAttached = false
    private var paused         = false
    private var paramsLoaded   = false   // 各个滤镜实例是否已从 params 初始化
    private var presetCleared  = true    // 当前没有基础滤镜（原片或 setFilter(GPUImageFilter()) 已调用）
    /**
     * The key of the last built pipeline. resolvePresetKey's result is compared with it to decide
     * whether an in-place update is possible.
     */
    private var presetKey      = NONE_KEY
    /**
     * resetFilter increments this. applyPreset's posted block runs only if the value has not
     * changed since it was posted.
     */
    private var resetCount     = 0

    /**
     * The last params applied. applyCurrentParams and the posted re-apply read it.
     */
    private var params         = EditParams()

    // ════════════════════════════════════════════════════════════════
    //  数值形态（滑杆）路径
    // ════════════════════════════════════════════════════════════════

    fun applyEditParams(
        gpuImageView: GPUImageView,
        context: Context,
        params: EditParams
    ) {
        // This is stored first, so a re-apply that is still pending reads these newest values.
        this.params = params
        paused = false
        gpuImageView.setBackgroundColor(0f, 0f, 0f)

        val newKey      = resolvePresetKey(params)
        val hasAdj      = TuneValueMapper.hasAdjustments(params)
        val hasDetail   = DetailValues.hasDetail(params)
        val shouldClear = newKey == NONE_KEY

        // For example, filterId "original" with every slider at 0 clears the pipeline.
        if (!hasAdj && !hasDetail && shouldClear) {
            resetFilter(gpuImageView)
            return
        }

        // Moving brightness from 10 to 20 keeps the same key and takes this route. Changing
        // black-and-white intensity from 40 to 60 changes "bw_40" to "bw_60" and forces a rebuild.
        // After a resetFilter that updated in place, presetKey is NONE_KEY, so slider-only params
        // still match here.
        val canUpdateIntensities = !presetCleared && filterAttached && paramsLoaded && newKey == presetKey
        if (canUpdateIntensities) {
            updateFilterIntensities(params)
            gpuImageView.requestRender()
            return
        }

        applyPreset(gpuImageView, context, params, newKey)
    }

    fun resetFilter(gpuImageView: GPUImageView) {
        // This invalidates any re-apply that applyPreset has already posted.
        resetCount++
        val alreadyClear = presetCleared || !filterAttached || !paramsLoaded
        // A GPUImageGrayscaleFilter has no amount that can be zeroed in place, so the blank GPUImageFilter
        // replaces the pipeline instead.
        if (alreadyClear || extraFilter is GPUImageGrayscaleFilter) {
            gpuImageView.setFilter(GPUImageFilter())
            presetCleared  = true
            // resetState clears filterAttached and paramsLoaded. The next line sets filterAttached
            // true again because the view now holds the blank filter.
            resetState(keepInstances = false)
            filterAttached = true
            presetKey      = NONE_KEY
            gpuImageView.requestRender()
            return
        }
        // Otherwise the group stays attached with neutral values. presetCleared stays false, so
        // later slider changes can still be applied in place.
        updateFilterIntensities(EditParams())
        resetLiveFilters()
        presetKey = NONE_KEY
        gpuImageView.requestRender()
    }

    private fun applyPreset(
        gpuImageView: GPUImageView,
        context: Context,
        params: EditParams,
        newKey: String
    ) {
        // The instances must be new before they are collected into the group.
        updateFilterValues(params)
        presetKey     = newKey
        presetCleared = false

        // The group renders stages in list order, so the extra stage is always applied last.
        val stages = ArrayList<GPUImageFilter>(10)
        stages.add(exposureFilter)
        stages.add(brightnessFilter)
        stages.add(contrastFilter)
        stages.add(shadowsHighlightsFilter)
        stages.add(levelsFilter)
        stages.add(saturationFilter)
        stages.add(vibranceFilter)
        stages.add(temperatureTintFilter)
        stages.add(colorBalanceFilter)
        stages.add(sharpenFilter)
        stages.add(vignetteFilter)

        // This is kept so that updateFilterIntensities and resetLiveFilters can adjust it later.
        extraFilter = createPresetFilter(context, params)
        extraFilter?.let { stages.add(it) }

        gpuImageView.setFilter(GPUImageFilterGroup(stages))
        filterAttached = true
        paramsLoaded   = true
        gpuImageView.requestRender()
        // Re-apply the current values once the view has processed the new filter group
        val token = resetCount
        gpuImageView.post {
            // The callback is skipped if pauseEditing, reset or resetFilter ran in the meantime.
            if (!paused && paramsLoaded && token == resetCount) {
                updateFilterIntensities(this@EditEngine.params)
                gpuImageView.requestRender()
            }
        }
    }

    /**
     * Returns the extra preset filter (last pipeline stage) for [params], or null when no
     * filter applies or the LUT is missing.
     */
    fun createPresetFilter(context: Context, params: EditParams): GPUImageFilter? {
        val filterLevel = FilterPreset.fromKey(params.filterId)
        // An intensity of 150 clamps to 1, which gives a GPUImageGrayscaleFilter. An intensity of
        // 40 gives 0.4, which gives a GPUImageSaturationFilter(0.6).
        val filterAmount = (params.filterIntensity / 100f).coerceIn(0f, 1f)
        val isActiveFilter = filterLevel != FilterPreset.ORIGINAL && filterAmount > 0f
        if (!isActiveFilter) return null
        return when {
            filterLevel.useGrayscale -> {
                if (filterAmount >= 1f) GPUImageGrayscaleFilter()
                else GPUImageSaturationFilter(1f - filterAmount)
            }
            filterLevel.isLutPreset -> {
                val lutBitmap = FilterLutProvider.getCachedLut(context, filterLevel)
                    ?: return null
                GPUImageLookupFilter(filterAmount).apply { setLut(lutBitmap) }
            }
            else -> null
        }
    }

    private fun resolvePresetKey(params: EditParams): String {
        val filterLevel    = FilterPreset.fromKey(params.filterId)
        // This value is left unclamped. It is compared only against 0 and 1, so the result matches
        // createPresetFilter.
        val filterAmount        = params.filterIntensity / 100f
        val isActiveFilter = filterLevel != FilterPreset.ORIGINAL && filterAmount > 0f
        return when {
            !isActiveFilter -> NONE_KEY
            // This must classify exactly as createPresetFilter does: "bw_full" maps to a
            // GPUImageGrayscaleFilter and "bw_N" to a GPUImageSaturationFilter. Values of 100 or more land here in
            // both, because createPresetFilter clamps to 1.
            filterLevel.useGrayscale && filterAmount >= 1f -> "bw_full"
            // The raw intensity is part of the key, so any change to it forces a rebuild.
            filterLevel.useGrayscale -> "bw_${params.filterIntensity}"
            else -> params.filterId
        }
    }

    /**
     * Forgets the attached pipeline. paramsLoaded is kept only when keepInstances is true.
     */
    private fun resetState(keepInstances: Boolean) {
        filterAttached = false
        presetKey      = NONE_KEY
        extraFilter    = null
        if (!keepInstances) paramsLoaded = false
    }

    /**
     * Builds a fresh instance for every stage from params. The view only uses them once
     * applyPreset sets a group that contains them.
     */
    private fun updateFilterValues(params: EditParams) {
        exposureFilter        = GPUImageExposureFilter(TuneValueMapper.toRangeScale(params.exposure))
        brightnessFilter      = GPUImageBrightnessFilter(TuneValueMapper.toNormalized(params.brightness))
        contrastFilter        = GPUImageContrastFilter(TuneValueMapper.toContrastFactor(params.contrast))
        shadowsHighlightsFilter = ShadowHighlightFilter(
            shadows          = TuneValueMapper.toClampedUnit(params.shadows),
            highlights = TuneValueMapper.toShadowAmount(params.highlights)
        )
        // The three gains from toLevelsGains go to setLevels in order.
        levelsFilter = LevelsEffect().apply {
            val g = TuneValueMapper.toLevelsGains(params.levels)
            setLevels(g.first, g.second, g.third)
        }
        saturationFilter      = GPUImageSaturationFilter(TuneValueMapper.toVibranceFactor(params.saturation))
        vibranceFilter        = GPUImageVibranceFilter(TuneValueMapper.toUnitScale(params.vibrance))
        temperatureTintFilter = GPUImageWhiteBalanceFilter(
            TuneValueMapper.toKelvin(params.temperature),
            TuneValueMapper.toClampedFloat(params.tint)
        )
        colorBalanceFilter    = MidtonesEffect().apply {
            setMidtones(TuneValueMapper.toTintVector(params.colorBalance))
        }
        sharpenFilter         = GPUImageSharpenFilter(DetailValues.sharpenRadius(params.sharpen))
        vignetteFilter        = GPUImageVignetteFilter(
            PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f),
            DetailValues.vignetteOuter(params.vignette),
            DetailValues.vignetteInner(params.vignette)
        )
        paramsLoaded          = true
    }

    /**
     * Clears only the flags. The view and resetCount are left alone, but paramsLoaded being false
     * still stops a pending re-apply.
     */
    fun reset() {
        filterAttached = false
        presetCleared  = true
        paramsLoaded   = false
        presetKey      = NONE_KEY
        extraFilter    = null
        paused         = false
    }

    /**
     * Re-applies the stored params. applyEditParams clears paused, so this also resumes after
     * pauseEditing.
     */
    fun applyCurrentParams(gpuImageView: GPUImageView, context: Context) {
        applyEditParams(gpuImageView, context, params)
    }

    /** Pauses editing and resets the rendered output to the unedited image. */
    fun pauseEditing(gpuImageView: GPUImageView) {
        // This is set first so that a pending re-apply from applyPreset is skipped.
        paused = true
        gpuImageView.setBackgroundColor(0f, 0f, 0f)
        // A live group whose extra stage is not grayscale is neutralised in place. Every other
        // case gets the blank filter.
        if (!presetCleared && filterAttached && paramsLoaded && extraFilter !is GPUImageGrayscaleFilter) {
            updateFilterIntensities(EditParams())
            resetLiveFilters()
            gpuImageView.requestRender()
            return
        }
        gpuImageView.setFilter(GPUImageFilter())
        resetState(keepInstances = false)
        presetCleared = true
        gpuImageView.requestRender()
    }

    /** Updates the values of the already created filters in place. */
    fun updateFilterIntensities(params: EditParams) {
        // Before the first build there are no instances built from params, so nothing is changed.
        if (!paramsLoaded) return
        if (exposureFilter.isActive)
            exposureFilter.setValue(TuneValueMapper.toRangeScale(params.exposure))
        if (brightnessFilter.isActive)
            brightnessFilter.setValue(TuneValueMapper.toNormalized(params.brightness))
        if (contrastFilter.isActive)
            contrastFilter.setValue(TuneValueMapper.toContrastFactor(params.contrast))
        if (shadowsHighlightsFilter.isActive) {
            shadowsHighlightsFilter.setShadows(TuneValueMapper.toClampedUnit(params.shadows))
            shadowsHighlightsFilter.setHighlights(TuneValueMapper.toShadowAmount(params.highlights))
        }
        // Unlike the other stages, levels and midtones are set without checking isActive.
        val levelGains = TuneValueMapper.toLevelsGains(params.levels)
        levelsFilter.setLevels(levelGains.first, levelGains.second, levelGains.third)
        if (saturationFilter.isActive)
            saturationFilter.setValue(TuneValueMapper.toVibranceFactor(params.saturation))
        if (vibranceFilter.isActive)
            vibranceFilter.setValue(TuneValueMapper.toUnitScale(params.vibrance))
        if (temperatureTintFilter.isActive) {
            temperatureTintFilter.setTemperature(TuneValueMapper.toKelvin(params.temperature))
            temperatureTintFilter.setTint(TuneValueMapper.toClampedFloat(params.tint))
        }
        colorBalanceFilter.setMidtones(TuneValueMapper.toTintVector(params.colorBalance))
        if (sharpenFilter.isActive)
            sharpenFilter.setValue(DetailValues.sharpenRadius(params.sharpen))
        if (vignetteFilter.isActive) {
            vignetteFilter.setOuter(DetailValues.vignetteOuter(params.vignette))
            vignetteFilter.setInner(DetailValues.vignetteInner(params.vignette))
        }
        // A LUT stage gets intensity 0 when the current preset is not a LUT. A saturation stage
        // changes only while the preset is still grayscale; for example, intensity 30 gives 0.7.
        val filterAmount       = (params.filterIntensity / 100f).coerceIn(0f, 1f)
        val activePresetFilter = FilterPreset.fromKey(params.filterId)
        when (val f = extraFilter) {
            is GPUImageLookupFilter           ->
                if (f.isActive) f.setIntensity(if (activePresetFilter.isLutPreset) filterAmount else 0f)
            is GPUImageSaturationFilter    ->
                if (activePresetFilter.useGrayscale && f.isActive) f.setValue(1f - filterAmount)
            else -> {}
        }
    }

    /**
     * This puts the extra stage to neutral values: LUT intensity 0 and saturation 1. A
     * GPUImageGrayscaleFilter cannot be neutralised this way, which is why callers replace the pipeline
     * for it.
     */
    private fun resetLiveFilters() {
        when (val f = extraFilter) {
            is GPUImageLookupFilter          -> if (f.isActive) f.setIntensity(0f)
            is GPUImageSaturationFilter   -> if (f.isActive) f.setValue(1f)
            else -> {}
        }
    }

    companion object {
        /**
         * The key for a pipeline with no extra stage.
         */
        const val NONE_KEY = "none"
    }
}
