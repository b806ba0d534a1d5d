/*
 * Drives the edit screen's GPU preview. bindPhoto works out the display aspect ratio after EXIF
 * orientation, sizes the GPUImageView to fit centered in the zoom container, and then, over posted
 * passes, waits until both views are measured before loading the image and applying EditParams.
 * Each bind and reset increments loadToken, so callbacks posted for an older bind give up.
 * boundKey records which file or bitmap the surface holds, which decides whether a load is skipped
 * and whether the previous image is cleared. Detaching the container drops the surface, and
 * re-attaching reloads it with currentParams.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.media.DateUtils2
import app.media.FileSizeFormatter
import app.media.MediaFileUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditEngine
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ImageOrientationHelper
import com.lorrolio.uphoto.ui.activity.work.edit.engine.PhotoEditor
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.FileUtilsHelper
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import java.io.File

/**
 * 编辑页图片预览控制器。
 *
 * - ScaleType 固定为 CENTER_INSIDE，GPUImageView 的尺寸按图片显示宽高比适配缩放容器。
 * - 通过 loadToken 丢弃过期的延迟绑定。
 */
class PhotoPreviewController(
    private val root: View,
    private val getEditParams: (handler: Int) -> EditParams,
    private val onPhotoTap: () -> Unit,
) {

    // 缩放容器：负责缩放/平移，尺寸变化时重新适配预览。
    private val zoomContainer: ZoomableFrameLayout = root.findViewById(R.id.zoomContainer)
    private val gpuImageView: GPUImageView = root.findViewById(R.id.gpuImageView)
    private val photoInfoView: TextView = root.findViewById(R.id.tvPhotoInfo)

    private val previewRenderer = PhotoEditor(root.context)
    private val surfaceController = EditEngine()
    /**
     * These are the last params applied or fetched for the current photo, and they are reapplied
     * whenever the surface is rebound.
     */
    private var currentParams: EditParams = EditParams()

    // 当前图片宽高比；surface 贴景使用，未获取到时默认 1:1。
    private var aspectRatio: Float = 1f
    private var currentPhoto: UploadPhoto? = null
    /**
     * This is the buildPhotoKey value of the image on the surface; null means nothing is bound, so
     * the next load clears the previous image.
     */
    private var boundKey: String? = null
    private var infoVisible = false

    // surface 是否已完成图片与参数绑定。
    private var surfaceReady = false

    /**
     * This is a generation counter compared by every posted bind step.
     */
    private var loadToken = 0

    init {
        // 容器尺寸变化时重新校正 surface 比例。
        zoomContainer.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                relayoutIfReady()
            }
        }
        zoomContainer.setOnSingleTap(onPhotoTap)
        zoomContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (currentPhoto == null) return
                // The token is captured here so a bind or reset that happens before the post runs
                // cancels this rebind.
                val token = loadToken
                // surface 重新附着时，重绑位图和编辑参数；子 view 在此回调之后才附着，故延后执行。
                zoomContainer.post {
                    if (token != loadToken || currentPhoto == null || !gpuImageView.isAttachedToWindow) return@post
                    rebindSurface(forceReloadImage = true)
                    applyParams(currentParams)
                    gpuImageView.requestRender()
                    surfaceReady = true
                    gpuImageView.visibility = View.VISIBLE
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Once detached, the surface holds no image, so boundKey and surfaceReady are
                // cleared to force a full reload later.
                surfaceController.reset()
                runCatching { gpuImageView.gpuImage.deleteImage() }
                boundKey = null
                surfaceReady = false
            }
        })
    }

    /** Shows the edit again after showOriginal. */
    fun showEdited() {
        surfaceController.applyCurrentParams(gpuImageView, root.context)
    }

    /** Shows the unedited photo (held compare button). */
    fun showOriginal() {
        previewRenderer.applyToView(surfaceController, gpuImageView)
    }

    fun applyParams(params: EditParams) {
        currentParams = params
        // currentParams is stored first so any later rebind reapplies the same edits.
        previewRenderer.renderEdits(surfaceController, gpuImageView, params)
    }

    fun bindPhoto(photo: UploadPhoto) {
        PhotoEditPaths.ensurePreviewSource(photo)
        PhotoEditPaths.logPhotoState("preview.bind", photo)
        // Pre-incrementing invalidates any postBind chain still pending from the previous photo.
        val token = ++loadToken
        currentPhoto = photo
        // Params come from the caller, keyed by the photo handler, and are not carried over from
        // the previous photo.
        currentParams = getEditParams(photo.handler)
        updateInfoText()
        zoomContainer.resetZoom()
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        gpuImageView.setBackgroundColor(0f, 0f, 0f)
        aspectRatio = resolveAspectRatio(photo)
        surfaceController.reset()
        boundKey = null
        surfaceReady = false
        // The view stays invisible until bindWhenLaidOut or reloadPhoto has loaded the image and
        // applied params.
        gpuImageView.visibility = View.INVISIBLE
        postBind(token)
    }

    fun refreshPhoto(photo: UploadPhoto) {
        // A photo other than the current one is ignored.
        if (currentPhoto?.handler != photo.handler) return
        bindPhoto(photo)
    }

    fun reloadPhoto(photo: UploadPhoto, params: EditParams) {
        // A different photo takes the full posted bind path; the same photo reloads synchronously
        // without bumping loadToken.
        if (currentPhoto?.handler != photo.handler) {
            bindPhoto(photo)
            return
        }
        PhotoEditPaths.ensurePreviewSource(photo)
        PhotoEditPaths.logPhotoState("preview.reload", photo)
        currentPhoto = photo
        currentParams = params
        aspectRatio = resolveAspectRatio(photo)
        fitSurfaceToAspect()
        surfaceController.reset()
        loadImageIfNeeded(true)
        applyParams(params)
        gpuImageView.requestRender()
        surfaceReady = true
        gpuImageView.visibility = View.VISIBLE
    }

    fun relayoutIfReady() {
        // 窗口尺寸变化时重新校正 surface 贴景比例。
        if (fitSurfaceToAspect() && surfaceReady) {
            gpuImageView.post {
                rebindSurface(forceReloadImage = true)
            }
        }
    }

    fun reset() {
        boundKey = null
        currentPhoto = null
        surfaceReady = false
        // Bumping the token makes any pending postBind or bindWhenLaidOut return early.
        loadToken++
        zoomContainer.resetZoom()
        surfaceController.reset()
        runCatching { gpuImageView.gpuImage.deleteImage() }
    }

    fun toggleInfo() {
        infoVisible = !infoVisible
        updateInfoText()
        KLog.debug("显示照片信息")
    }

    @SuppressLint("SetTextI18n")
    private fun updateInfoText() {
        val photo = currentPhoto
        photoInfoView.visibility = if (infoVisible && photo != null) View.VISIBLE else View.GONE
        if (!infoVisible || photo == null) return
        var fileSize = photo.fileSize
        // Only RAW photos with a missing dimension are measured from the preview file, and the
        // result is written back into the photo.
        if ((photo.imageWidth == 0 || photo.imageHeight == 0) && photo.isRaw) {
            // 计算图片尺寸
            val imageSize = MediaFileUtils.getImageSize(photo.imagePreviewPath)
            KLog.debug("文件尺寸: " + imageSize[0] + " x " + imageSize[1])
            photo.imageWidth = imageSize[0]
            photo.imageHeight = imageSize[1]
        }
        // A stored size of 0 falls back to the preview file's size.
        if (fileSize == 0L) {
            fileSize = FileUtilsHelper.getFileSize(photo.imagePreviewPath)
        }
        photoInfoView.text = "文件名称: ${photo.imageName}" +
            "\n拍摄时间: ${DateUtils2.formatTime(photo.captureDate, "yyyy-MM-dd HH:mm:ss")}" +
            "\n文件大小: ${FileSizeFormatter.formatSize(fileSize)}" +
            "\n文件尺寸: ${photo.imageWidth} x ${photo.imageHeight}"
    }

    /** 按图片宽高比调整 GPUImageView 尺寸并居中放入容器；尺寸有变化时返回 true。 */
    private fun fitSurfaceToAspect(): Boolean {
        // For example, a 1080x1920 container has a ratio of 0.5625. An image aspect of 1.5 is
        // wider, giving 1080x720. An aspect of 0.5 is narrower, giving 960x1920.
        val containerWidth = zoomContainer.width
        val containerHeight = zoomContainer.height
        if (containerWidth <= 0 || containerHeight <= 0 || aspectRatio <= 0f) return false
        val targetRatio = containerWidth.toFloat() / containerHeight
        val newWidth: Int
        val newHeight: Int
        if (aspectRatio >= targetRatio) {
            newWidth = containerWidth
            newHeight = (containerWidth / aspectRatio).toInt().coerceAtLeast(1)
        } else {
            newHeight = containerHeight
            newWidth = (containerHeight * aspectRatio).toInt().coerceAtLeast(1)
        }
        // Layout params that are not FrameLayout params leave the view unsized and report no
        // change.
        val lp = gpuImageView.layoutParams as? FrameLayout.LayoutParams ?: return false
        if (lp.width == newWidth && lp.height == newHeight) return false
        lp.width = newWidth
        lp.height = newHeight
        lp.gravity = Gravity.CENTER
        gpuImageView.layoutParams = lp
        return true
    }

    // 在容器布局完成后绑定图片；token 过期则放弃。
    private fun postBind(token: Int) {
        zoomContainer.post { postBindIfCurrent(token) }
    }

    private fun postBindIfCurrent(token: Int) {
        if (token != loadToken) return
        // A false result with the container measured means the size is unchanged, which is ready;
        // only an unmeasured container re-posts the attempt.
        if (!fitSurfaceToAspect() && (zoomContainer.width <= 0 || zoomContainer.height <= 0)) {
            // While the container is still unmeasured, the attempt is re-posted, with no retry
            // limit.
            zoomContainer.post { postBind(token) }
            return
        }
        // This is posted again so the GPUImageView has been laid out with its new layout params
        // before it is checked.
        gpuImageView.post { bindWhenLaidOut(token) }
    }

    private fun bindWhenLaidOut(token: Int) {
        if (token != loadToken) return
        // If the view is not laid out yet, the whole sequence restarts from postBind with the same
        // token.
        if (gpuImageView.width <= 0 || gpuImageView.height <= 0) {
            postBind(token)
            return
        }
        loadImageIfNeeded(force = true)
        applyParams(currentParams)
        gpuImageView.requestRender()
        surfaceReady = true
        gpuImageView.visibility = View.VISIBLE
    }

    private fun loadImageIfNeeded(force: Boolean) {
        val photo = currentPhoto ?: return
        val key = buildPhotoKey(photo)
        // Without force, an unchanged key skips the load.
        if (!force && boundKey == key) return
        // clearPrevious is false only for a forced reload of the same key; a different key or an
        // empty surface clears it.
        val replaceBitmap = boundKey != null && boundKey != key
        val path = PhotoEditPaths.findReadableLocalPath(photo)
        KLog.debug("PhotoEditPath", "loadImageIfNeeded force=$force path=$path exists=${path != null && File(path).exists()} bitmap=${photo.bitmap != null}")
        previewRenderer.loadImageInto(
            gpuImageView = gpuImageView,
            imagePath = path,
            fallback = photo.bitmap,
            clearPrevious = replaceBitmap || boundKey == null,
        )
        boundKey = key
    }

    // 由句柄、本地路径、文件大小/修改时间与位图组成的加载键。
    private fun buildPhotoKey(photo: UploadPhoto): String {
        // Size and modification time are in the key, so rewriting the file at the same path
        // changes the key.
        val path = PhotoEditPaths.findReadableLocalPath(photo).orEmpty()
        val fileKey = if (path.isNotEmpty()) {
            val file = File(path)
            "${file.length()}_${file.lastModified()}"
        } else {
            "0"
        }
        // For example, handler 12, path /a.jpg, 2048 bytes, mtime 1000 and no bitmap give the key
        // "12|/a.jpg|2048_1000|0".
        return "${photo.handler}|$path|$fileKey|${photo.bitmap?.hashCode() ?: 0}"
    }

    private fun resolveAspectRatio(photo: UploadPhoto): Float {
        // 预览 surface 贴景必须与 EXIF 方向修正后的显示比例一致，不能直接用原始像素宽高比。
        val path = PhotoEditPaths.findReadableLocalPath(photo)
        val exifOrientation = ImageOrientationHelper.readExifOrientation(path)
        if (!path.isNullOrEmpty()) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // inJustDecodeBounds fills only outWidth and outHeight; no pixels are decoded. The raw
            // size then overwrites the photo's stored dimensions.
            BitmapFactory.decodeFile(path, options)
            if (options.outWidth > 0 && options.outHeight > 0) {
                photo.imageWidth = options.outWidth
                photo.imageHeight = options.outHeight
                val displayRatio = ImageOrientationHelper.computeAspectRatio(
                    width = options.outWidth,
                    height = options.outHeight,
                    orientation = exifOrientation,
                )
                KLog.debug(
                    "PhotoEditPath",
                    "resolveImageAspect path=$path raw=${options.outWidth}x${options.outHeight} " +
                        "orientation=$exifOrientation displayAspect=$displayRatio " +
                        "swapped=${ImageOrientationHelper.isRotated90Orientation(exifOrientation)}",
                )
                return displayRatio
            }
        }
        // With no decodable file, the stored dimensions are used, still corrected by the EXIF
        // orientation read above.
        if (photo.imageWidth > 0 && photo.imageHeight > 0) {
            return ImageOrientationHelper.computeAspectRatio(
                width = photo.imageWidth,
                height = photo.imageHeight,
                orientation = exifOrientation,
            )
        }
        val bitmap = photo.bitmap
        // The in-memory bitmap's ratio is used as-is, without any orientation correction.
        if (bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) {
            return bitmap.width.toFloat() / bitmap.height
        }
        // When nothing yields a size, the ratio defaults to 1:1.
        return 1f
    }

    private fun rebindSurface(forceReloadImage: Boolean) {
        val photo = currentPhoto ?: return
        // A detached view is skipped; the attach listener rebinds it later.
        if (!gpuImageView.isAttachedToWindow) return
        // The engine is reset before reloading so the params are applied onto a fresh image.
        surfaceController.reset()
        if (forceReloadImage) {
            val path = PhotoEditPaths.findReadableLocalPath(photo)
            KLog.debug("PhotoEditPath", "rebindSurface path=$path")
            previewRenderer.loadImageInto(
                gpuImageView = gpuImageView,
                imagePath = path,
                fallback = photo.bitmap,
                clearPrevious = true,
            )
            // The key is refreshed after a forced load so a later non-forced loadImageIfNeeded can
            // skip the same image.
            boundKey = buildPhotoKey(photo)
        }
        applyParams(currentParams)
        gpuImageView.requestRender()
    }
}
