package com.lorrolio.uphoto.ui.activity.work.edit.engine

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter

// The value setters EditEngine calls on its GPUImage stages, under the engine's names.

/** True once the stage's GL program is built, so a new value reaches the shader. */
val GPUImageFilter.isActive: Boolean
    get() = isInitialized

fun GPUImageExposureFilter.setValue(value: Float) = setExposure(value)

fun GPUImageBrightnessFilter.setValue(value: Float) = setBrightness(value)

fun GPUImageContrastFilter.setValue(value: Float) = setContrast(value)

fun GPUImageSaturationFilter.setValue(value: Float) = setSaturation(value)

fun GPUImageVibranceFilter.setValue(value: Float) = setVibrance(value)

fun GPUImageSharpenFilter.setValue(value: Float) = setSharpness(value)

/** The outer radius is where darkening starts (GPUImage's vignette start). */
fun GPUImageVignetteFilter.setOuter(value: Float) = setVignetteStart(value)

/** The inner radius is where darkening is full (GPUImage's vignette end). */
fun GPUImageVignetteFilter.setInner(value: Float) = setVignetteEnd(value)

fun GPUImageLookupFilter.setLut(lut: Bitmap) = setBitmap(lut)
