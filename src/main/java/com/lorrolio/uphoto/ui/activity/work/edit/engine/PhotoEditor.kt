/*
 * Decodes photos for editing and export, turns EditParams into a GPUImage filter chain, and loads
 * preview bitmaps into a GPUImageView. Export decodes the file with EXIF orientation applied,
 * either full size or power-of-two sampled, and renders it through applyFilterChain. It then
 * recycles the intermediate decode unless that decode is the caller's fallback or the result
 * itself. buildFilterChain assembles adjustments, then detail effects, then a preset. Applying
 * preview parameters and pausing are delegated to an EditEngine.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 编辑引擎：负责滤镜链构建、参数应用与结果导出。
 */
class PhotoEditor(
    val context: Context
) {
    fun calculateSampleSize(width: Int, height: Int, targetSize: Int): Int {
        // The sample size doubles while halving again would still leave both sides at or above
        // targetSize. Example: for 4000x3000 with target 1080, 2000 and 1500 both pass, giving 2.
        // Then 1000 and 750 fail, so the method returns 2 and the decode is 2000x1500.
        var inSampleSize = 1
        val halfWidth = width / 2
        val halfHeight = height / 2
        while (halfWidth / inSampleSize >= targetSize && halfHeight / inSampleSize >= targetSize) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    /** 按 EXIF 方向解码完整图像。 */
    fun decodeOrientedBitmap(imagePath: String?, fallback: Bitmap?): Bitmap? {
        // A missing path returns the fallback as is, with no orientation work. A file that fails
        // to decode also falls back. The decoded bitmap may be replaced and recycled by the
        // orientation step.
        if (imagePath.isNullOrEmpty()) return fallback
        return BitmapFactory.decodeFile(
            imagePath,
            BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
        )?.let {
            ImageOrientationHelper.correctBitmapOrientation(
                it,
                ImageOrientationHelper.readExifOrientation(imagePath)
            )
        } ?: fallback
    }

    /** 采样解码并按 EXIF 方向修正。 */
    fun decodeSampledBitmap(imagePath: String?, fallback: Bitmap?, targetSize: Int): Bitmap? {
        if (imagePath.isNullOrEmpty()) return fallback?.let { scaleBitmapToSize(it, targetSize) }
        // This first pass reads only the header size. A size of zero or less means the file is
        // unreadable, so the fallback is used instead, scaled so that its longer side equals
        // targetSize.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return fallback?.let { scaleBitmapToSize(it, targetSize) }
        }
        val options = BitmapFactory.Options().apply {
            // The sample size uses the size before rotation. Both sides are tested alike, so the
            // EXIF orientation does not change it.
            inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, targetSize)
        }
        // If this real decode fails, null is returned and the fallback is not consulted.
        val decoded = BitmapFactory.decodeFile(imagePath, options) ?: return null
        return ImageOrientationHelper.correctBitmapOrientation(
            decoded,
            ImageOrientationHelper.readExifOrientation(imagePath)
        )
    }

    /** 将原图应用编辑参数后导出。 */
    fun exportEditedBitmap(imagePath: String?, fallback: Bitmap?, params: EditParams): Bitmap? {
        val source = decodeOrientedBitmap(imagePath, fallback) ?: return null
        return try {
            val result = applyFilterChain(source, params)
            KLog.debug(
                "PhotoEditExport",
                "exportEditedBitmap source=${source.width}x${source.height} result=${result?.width}x${result?.height}" +
                    " path=${imagePath}"
            )
            // Only the bitmap decoded here is freed. The caller's fallback and a result that is
            // the source object itself stay alive. The log above prints null sizes when the chain
            // returns null.
            if (source !== fallback && source !== result) {
                source.recycle()
            }
            result
        } catch (e: Exception) {
            KLog.warn("PhotoEditExport", "exportEditedBitmap failed path=${imagePath} error=${e}")
            null
        }
    }

    /** 使用采样后的图像导出编辑结果。 */
    fun exportEditedBitmapSampled(
        imagePath: String?,
        fallback: Bitmap?,
        params: EditParams,
        targetSize: Int
    ): Bitmap? {
        // Same flow as exportEditedBitmap, but on the reduced bitmap from decodeSampledBitmap, and
        // with no log on success.
        val source = decodeSampledBitmap(imagePath, fallback, targetSize) ?: return null
        return try {
            val result = applyFilterChain(source, params)
            if (source !== fallback && source !== result) {
                source.recycle()
            }
            result
        } catch (e: Exception) {
            KLog.warn("PhotoEditExport", "exportEditedBitmapSampled failed path=${imagePath} error=${e}")
            null
        }
    }

    /**
     * GPUImage draws the chain off screen. It refuses to start without OpenGL ES 2.0, and then the
     * same chain is computed on the CPU by [CpuFilterRenderer].
     */
    private fun applyFilterChain(source: Bitmap, params: EditParams): Bitmap? {
        val gpuImage = try {
            GPUImage(context)
        } catch (e: IllegalStateException) {
            return CpuFilterRenderer.render(context, source, params)
        }
        // 设置输入图像
        gpuImage.setImage(source)
        // The image is set first and the filter second. Reading bitmapWithFilterApplied then
        // renders the chain off screen into the returned bitmap.
        gpuImage.setFilter(buildFilterChain(params))
        return gpuImage.bitmapWithFilterApplied
    }

    /**
     * With no filters, a plain GPUImageFilter is returned instead of a GPUImageFilterGroup built from an empty list.
     */
    fun buildFilterChain(params: EditParams): GPUImageFilter {
        // A filter group applies filters in list order, so a preset LUT or grayscale works on
        // colors that are already adjusted.
        val filters = mutableListOf<GPUImageFilter>()
        addAdjustmentFilters(filters, params)
        addEffectFilters(filters, params)
        addFilterPresetFilters(filters, params)
        return if (filters.isEmpty()) {
            GPUImageFilter()
        } else {
            GPUImageFilterGroup(filters)
        }
    }

    /** 将参数套用到 GPUImageView 预览仪器上。 */
    fun renderEdits(pipeline: EditEngine, gpuImageView: GPUImageView, params: EditParams) {
        // The view, context and params are forwarded unchanged; the engine applies them.
        pipeline.applyEditParams(gpuImageView, context, params)
    }

    // deleteImage() 清除旧图像，requestRender() 请求重新渲染
    fun loadImageInto(
        gpuImageView: GPUImageView,
        imagePath: String?,
        fallback: Bitmap?,
        clearPrevious: Boolean = true
    ) {
        if (imagePath.isNullOrEmpty()) {
            // Without a path, the caller's bitmap is shown directly if it is not recycled.
            // Otherwise only a warning is logged and the view keeps what it showed.
            if (fallback != null && !fallback.isRecycled) {
                if (clearPrevious) runCatching { gpuImageView.gpuImage.deleteImage() }
                gpuImageView.setImage(fallback)
                gpuImageView.requestRender()
            } else {
                KLog.warn("PhotoEditPath", "loadImage skipped: no readable source path=$imagePath")
            }
            return
        }

        // The larger view side is clamped to 1080..4096, and the decode size is never below 2048.
        // An unmeasured 0x0 view gives 1080 and decodes at 2048; a 1440x3200 view decodes at 3200.
        val targetSize = max(gpuImageView.width, gpuImageView.height)
            .coerceAtLeast(1080)
            .coerceAtMost(4096)
        val decodeSize = if (targetSize < 2048) 2048 else targetSize
        val previewBitmap = BitmapTransformer.decodeScaled(imagePath, decodeSize)
        // Sources are tried in this order: scaled decode, live fallback bitmap, then the file
        // handed to GPUImageView directly. The old image is deleted only just before a new one is
        // set, and deleteImage failures are ignored.
        if (previewBitmap != null) {
            if (clearPrevious) {
                runCatching { gpuImageView.gpuImage.deleteImage() }
            }
            gpuImageView.setImage(previewBitmap)
            gpuImageView.requestRender()
        } else {
            if (fallback != null && !fallback.isRecycled) {
                if (clearPrevious) {
                    runCatching { gpuImageView.gpuImage.deleteImage() }
                }
                gpuImageView.setImage(fallback)
                gpuImageView.requestRender()
            } else {
                val imageFile = File(imagePath)
                if (imageFile.isFile) {
                    if (clearPrevious) {
                        runCatching { gpuImageView.gpuImage.deleteImage() }
                    }
                    gpuImageView.setImage(imageFile)
                    gpuImageView.requestRender()
                } else {
                    KLog.warn("PhotoEditPath", "loadImage skipped: no readable source path=$imagePath")
                }
            }
        }
    }

    fun applyToView(pipeline: EditEngine, gpuImageView: GPUImageView) {
        // Only pauseEditing is delegated here; no parameters are applied.
        pipeline.pauseEditing(gpuImageView)
    }

    fun scaleBitmapToSize(bitmap: Bitmap, targetSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 0 || height <= 0) return bitmap
        // The longer side is mapped to targetSize, so small bitmaps are enlarged too. Example:
        // 4000x3000 to 1080 uses scale 0.27 and gives 1080x810. Each side stays at least one
        // pixel.
        val scale = targetSize.toFloat() / max(width, height)
        val scaledWidth = (width * scale).roundToInt().coerceAtLeast(1)
        val scaledHeight = (height * scale).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
    }

    fun addAdjustmentFilters(filters: MutableList<GPUImageFilter>, params: EditParams) {
        // Each non-zero slider, or slider pair, adds one filter in the order below. Zero sliders
        // add nothing, and the hasAdjustments gate skips the whole block.
        if (!TuneValueMapper.hasAdjustments(params)) return
        if (params.exposureValue != 0) {
            filters.add(GPUImageExposureFilter(TuneValueMapper.toRangeScale(params.exposureValue)))
        }
        if (params.brightnessValue != 0) {
            filters.add(GPUImageBrightnessFilter(TuneValueMapper.toNormalized(params.brightnessValue)))
        }
        if (params.contrastValue != 0) {
            filters.add(GPUImageContrastFilter(TuneValueMapper.toContrastFactor(params.contrastValue)))
        }
        // Shadows and highlights share one filter. If either is non-zero, the filter is added with
        // both values.
        if (params.highlights != 0 || params.shadows != 0) {
            filters.add(
                ShadowHighlightFilter(
                    shadows = TuneValueMapper.toClampedUnit(params.shadows),
                    highlights = TuneValueMapper.toShadowAmount(params.highlights)
                )
            )
        }
        if (params.saturation != 0) {
            filters.add(GPUImageSaturationFilter(TuneValueMapper.toVibranceFactor(params.saturation)))
        }
        if (params.vibrance != 0) {
            filters.add(GPUImageVibranceFilter(TuneValueMapper.toUnitScale(params.vibrance)))
        }
        // Temperature and tint likewise share one white balance filter.
        if (params.temperature != 0 || params.tint != 0) {
            filters.add(
                GPUImageWhiteBalanceFilter(
                    TuneValueMapper.toKelvin(params.temperature),
                    TuneValueMapper.toClampedFloat(params.tint)
                )
            )
        }
        if (params.levels != 0) {
            // The three gains are destructured in black, grey, white order and passed positionally
            // to setLevels.
            val (gBlack, gGrey, gWhite) = TuneValueMapper.toLevelsGains(params.levels)
            filters.add(LevelsEffect().apply { setLevels(gBlack, gGrey, gWhite) })
        }
        if (params.colorBalanceValue != 0) {
            filters.add(MidtonesEffect().apply { setMidtones(TuneValueMapper.toTintVector(params.colorBalanceValue)) })
        }
    }

    fun addEffectFilters(filters: MutableList<GPUImageFilter>, params: EditParams) {
        // Sharpen and vignette are added separately after the gate. The vignette is centred and
        // black.
        if (!DetailValues.hasDetail(params)) return
        if (params.sharpen != 0) {
            filters.add(GPUImageSharpenFilter(DetailValues.sharpenRadius(params.sharpen)))
        }
        if (params.vignette != 0) {
            filters.add(
                GPUImageVignetteFilter(
                    PointF(0.5f, 0.5f),
                    floatArrayOf(0f, 0f, 0f),
                    DetailValues.vignetteOuter(params.vignette),
                    DetailValues.vignetteInner(params.vignette)
                )
            )
        }
    }

    fun addFilterPresetFilters(filters: MutableList<GPUImageFilter>, params: EditParams) {
        val selected = FilterPreset.fromKey(params.filterIdValue)
        // Intensity is a percentage clamped to 0..1. For example, 150 gives 1, while -20 gives 0
        // and adds nothing.
        val mix = (params.filterIntensityValue / 100f).coerceIn(0f, 1f)
        if (selected == FilterPreset.ORIGINAL || mix <= 0f) return
        if (selected.useGrayscale) {
            // At full intensity GPUImageGrayscaleFilter is used. Otherwise GPUImageSaturationFilter gets 1 - mix, so an intensity of 30
            // passes 0.7.
            if (mix >= 1f) {
                filters.add(GPUImageGrayscaleFilter())
            } else {
                filters.add(GPUImageSaturationFilter(1f - mix))
            }
            return
        }
        // A LUT preset whose cached table is null adds no filter. Presets that are neither
        // grayscale nor LUT also add nothing here.
        if (selected.isLutPreset) {
            FilterLutProvider.getCachedLut(context, selected)?.let { lut ->
                // setBitmap 设置查找表位图
                filters.add(GPUImageLookupFilter(mix).also { it.setBitmap(lut) })
            }
        }
    }
}
