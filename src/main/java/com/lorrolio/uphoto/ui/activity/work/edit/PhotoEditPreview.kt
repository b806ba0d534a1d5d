/*
 * Shows one UploadPhoto in a GPUImageView sized to the image's display aspect ratio inside a
 * zoomable container, with an optional text panel of file details. bindPhoto resets state, hides
 * the view and starts a posted chain (postApply, applyIfCurrent, applyParamsNow) that waits until
 * the container and view have a size, then loads the image and applies the current EditParams.
 * Each bind increments bindToken, and every posted step checks the token it captured, so work left
 * from an older bind is dropped. Layout and attach listeners re-fit the view and reload the image
 * when the size changes or the view returns to a window, while detaching drops the engine state
 * and GPU image.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ImageOrientationHelper
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditEngine
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.PhotoEditor
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.FileUtilsHelper
import app.media.DateUtils2
import app.media.FileSizeFormatter
import app.photofiles.PhotoFileUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView

/**
 * getEditParams supplies the stored parameters for a photo's handler on each bind, and onPhotoTap
 * runs on a single tap in the zoom container.
 */
internal class PhotoEditPreview(
    private val root: View,
    private val getEditParams: (Int) -> EditParams,
    private val onPhotoTap: () -> Unit
) {
   private val zoomContainer: ZoomableFrameLayout
    private val gpuImageView: GPUImageView
   private val infoText: TextView

    private val renderer = PhotoEditor(root.context)
    /**
     * Reset on every bind, rebind, detach and clear, and passed to renderer for each render.
     */
    private val engine = EditEngine()
    private var currentPhoto: UploadPhoto? = null
    private var currentParams = EditParams()
    /**
     * Display width divided by height after EXIF rotation; it is 1 until resolved and must be
     * positive before any layout is applied.
     */
    private var aspectRatio = 1f
    /**
     * Signature of the image last loaded into the view; null means nothing is loaded, so the next
     * load is treated as a new image.
     */
    private var loadedKey: String? = null
    private var infoVisible = false
    /**
     * True once the image is shown; relayout rebinds the surface only while it is true.
     */
    private var imageReady = false
    /**
     * Incremented by bindPhoto and clear; posted callbacks capture it and do nothing if it has
     * changed since.
     */
    private var bindToken = 0

    init {
        zoomContainer = root.findViewById(R.id.zoomContainer)
        gpuImageView = root.findViewById(R.id.gpuImageView)
        infoText = root.findViewById(R.id.tvPhotoInfo)
        // Only a change in width or height triggers relayout; moves that keep the same size are
        // ignored.
        zoomContainer.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                relayout()
            }
        }

        zoomContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // There is nothing to restore when no photo has been bound.
                if (currentPhoto == null) {
                    return
                }
                val token = bindToken
                // Children attach after this container, so the rebind waits until they are attached.
                zoomContainer.post {
                    // Skips if a newer bind or clear happened meanwhile, the photo is gone, or the
                    // image view is still detached.
                    if (token != bindToken || currentPhoto == null || !gpuImageView.isAttachedToWindow) return@post
                    rebindSurface(forceReloadImage = true)
                    setParams(currentParams)
                    gpuImageView.requestRender()
                    imageReady = true
                    gpuImageView.visibility = View.VISIBLE
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // With the engine and GPU image dropped and loadedKey null, the next attach
                // reloads from scratch; runCatching keeps a failing delete inside the listener.
                engine.reset()
                runCatching { gpuImageView.getGPUImage().deleteImage() }
                loadedKey = null
                imageReady = false
            }
        })

        zoomContainer.setOnSingleTap { onPhotoTap() }
    }

    fun attachEngine() {
        engine.applyCurrentParams(gpuImageView, root.context)
    }

    fun renderNow() {
        renderer.applyToView(engine, gpuImageView)
    }

    /**
     * Combines handler, preview path, the file's length and modification time, and the bitmap's
     * hash, so a rewritten file or a new bitmap gives a different key. Example: handler 7, a
     * 2048-byte file at /a.jpg and no bitmap give "7|/a.jpg|2048_<mtime>|0"; with no readable path
     * the file part is "0".
     */
    private fun photoSignature(photo: UploadPhoto): String {
        val imagePreviewPath = PhotoEditPathResolver.getReadablePreviewPath(photo).orEmpty()
        val fileSignature = if (imagePreviewPath.isNotEmpty()) {
            val file = java.io.File(imagePreviewPath)
            "${file.length()}_${file.lastModified()}"
        } else {
            "0"
        }
        return "${photo.handler}|$imagePreviewPath|$fileSignature|${photo.bitmap?.hashCode() ?: 0}"
    }

    fun setParams(params: EditParams) {
        // Kept so later rebinds and reattaches can apply the same params again.
        currentParams = params
        renderer.renderEdits(engine, gpuImageView, params)
    }

    /**
     * Restarts display for a photo: reads its stored params, refreshes the info panel, resets zoom
     * and engine, and hides the view until applyParamsNow shows it again under the new token.
     */
    fun bindPhoto(photo: UploadPhoto) {
        PhotoEditPathResolver.ensurePreviewSource(photo)
        PhotoEditPathResolver.logPhotoState("preview.bind", photo)
        val token = ++bindToken
        currentPhoto = photo
        currentParams = getEditParams(photo.handler)
        refreshInfo()
        zoomContainer.resetZoom()
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        gpuImageView.setBackgroundColor(0f, 0f, 0f)
        // Computed before the chain runs so applyAspectLayout sizes the view for this image.
        aspectRatio = resolveImageAspect(photo)
        engine.reset()
        loadedKey = null
        imageReady = false
        gpuImageView.visibility = View.INVISIBLE
        postApply(token)
    }

    private fun loadImageIfNeeded(force: Boolean) {
        val photo = currentPhoto ?: return
        val signature = photoSignature(photo)
        // Without force, an identical signature means the image in the view is already current.
        if (!force && loadedKey == signature) {
            return
        }
        // Together with the loadedKey == null test below, the last loadImageInto argument equals
        // loadedKey != signature, so it is false only for a forced reload of an unchanged image.
        val filterChanged = loadedKey != null && loadedKey != signature
        val imagePath = PhotoEditPathResolver.getReadablePreviewPath(photo)
        KLog.debug("PhotoEditPath", "loadImageIfNeeded force=$force path=$imagePath exists=${imagePath != null && java.io.File(imagePath).exists()} bitmap=${photo.bitmap != null}")
        renderer.loadImageInto(gpuImageView, imagePath, photo.bitmap, filterChanged || loadedKey == null)
        loadedKey = signature
    }

    /**
     * Re-runs the full bind only when the given photo has the same handler as the one shown.
     */
    fun rebindIfSame(photo: UploadPhoto) {
        if (currentPhoto?.handler == photo.handler) {
            bindPhoto(photo)
        }
    }

    private fun applyIfCurrent(token: Int) {
        // Ignore requests left over from an older bind.
        if (token != bindToken) return
        // While the container has no size yet, this reposts itself through postApply.
        applyAspectLayout()
        if (!hasLayoutSize()) {
            zoomContainer.post { postApply(token) }
            return
        }
        // applyParamsNow still checks the image view's own size and restarts the chain through
        // postApply if it is still zero.
        gpuImageView.post { applyParamsNow(token) }
    }

    /**
     * Final step of the chain: with a current token and a laid-out view, it force-loads the image,
     * applies params, renders and shows the view.
     */
    private fun applyParamsNow(token: Int) {
        if (token != bindToken) return
        if (gpuImageView.width <= 0 || gpuImageView.height <= 0) {
            postApply(token)
            return
        }
        loadImageIfNeeded(force = true)
        setParams(currentParams)
        gpuImageView.requestRender()
        imageReady = true
        gpuImageView.visibility = View.VISIBLE
    }

    /**
     * Runs on container size changes; only when an image is already shown and the fitted size
     * actually changed does it reload the image and reapply params in a later post.
     */
    private fun relayout() {
        val sizeChanged = applyAspectLayout()
        if (imageReady && sizeChanged) {
            gpuImageView.post { rebindNow() }
        }
    }

    /**
     * Restores the GL image and params after a reattach or resize; it does nothing without a photo
     * or while the view is detached.
     */
    private fun rebindSurface(forceReloadImage: Boolean) {
        val photo = currentPhoto ?: return
        if (!gpuImageView.isAttachedToWindow) return
        engine.reset()
        if (forceReloadImage) {
            val imagePath = PhotoEditPathResolver.getReadablePreviewPath(photo)
            KLog.debug("PhotoEditPath", "rebindSurface path=$imagePath")
            renderer.loadImageInto(gpuImageView, imagePath, photo.bitmap, true)
            // Recording the signature lets a later unforced loadImageIfNeeded skip the same image.
            loadedKey = photoSignature(photo)
        }
        setParams(currentParams)
        gpuImageView.requestRender()
    }

    private fun rebindNow() {
        rebindSurface(forceReloadImage = true)
    }

    /**
     * Each step of the chain goes through a post, so it runs after the caller returns and always
     * rechecks the token.
     */
    private fun postApply(token: Int) {
        zoomContainer.post { applyIfCurrent(token) }
    }

    // Fits the image view inside the container at the image's aspect ratio; true if its size changed.
    private fun hasLayoutSize() = zoomContainer.width > 0 && zoomContainer.height > 0 && aspectRatio > 0f

    /**
     * A wider-than-container image fills the width, otherwise the height. Example: a 1000x800
     * container with aspect 1.5 (above 1.25) gives 1000x666, and with aspect 0.75 gives 600x800.
     * It returns false with no size yet, non-FrameLayout params, or an unchanged size.
     */
    private fun applyAspectLayout(): Boolean {
        if (!hasLayoutSize()) return false
        val containerWidth = zoomContainer.width
        val containerHeight = zoomContainer.height
        val contentWidth: Int
        val contentHeight: Int
        if (aspectRatio >= containerWidth.toFloat() / containerHeight) {
            contentWidth = containerWidth
            // coerceAtLeast(1) keeps an extremely wide or tall image from shrinking the view to
            // zero.
            contentHeight = (containerWidth / aspectRatio).toInt().coerceAtLeast(1)
        } else {
            contentHeight = containerHeight
            contentWidth = (containerHeight * aspectRatio).toInt().coerceAtLeast(1)
        }
        val lp = gpuImageView.getLayoutParams() as? FrameLayout.LayoutParams ?: return false
        // An unchanged size skips the layout request and tells relayout that nothing moved.
        if (lp.width == contentWidth && lp.height == contentHeight) return false
        lp.width = contentWidth
        lp.height = contentHeight
        lp.gravity = Gravity.CENTER
        gpuImageView.setLayoutParams(lp)
        return true
    }

    /**
     * Prefers the decoded bounds of the preview file, corrected for EXIF rotation, and stores them
     * on the photo; falls back to sizes already on the photo, then to the bitmap's own unrotated
     * size, then to 1.
     */
    private fun resolveImageAspect(photo: UploadPhoto): Float {
        val imagePath = PhotoEditPathResolver.getReadablePreviewPath(photo)
        val orientation = ImageOrientationHelper.readExifOrientation(imagePath)
        if (!imagePath.isNullOrEmpty()) {
            // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(imagePath, options)
            if (options.outWidth > 0 && options.outHeight > 0) {
                photo.imageWidth = options.outWidth
                photo.imageHeight = options.outHeight
                val aspect = ImageOrientationHelper.computeAspectRatio(options.outWidth, options.outHeight, orientation)
                KLog.debug("PhotoEditPath", "resolveImageAspect path=$imagePath raw=${options.outWidth}x${options.outHeight} orientation=$orientation displayAspect=$aspect swapped=${ImageOrientationHelper.isRotated90Orientation(orientation)}")
                return aspect
            }
        }
        if (photo.imageWidth > 0 && photo.imageHeight > 0) {
            return ImageOrientationHelper.computeAspectRatio(photo.imageWidth, photo.imageHeight, orientation)
        }
        val bmp = photo.bitmap
        if (bmp != null && !bmp.isRecycled && bmp.width > 0 && bmp.height > 0) {
            return bmp.width.toFloat() / bmp.height
        }
        return 1f
    }

    private fun clear() {
        loadedKey = null
        currentPhoto = null
        imageReady = false
        // Bumping the token stops any posted steps still pending from the last bind.
        bindToken++
        zoomContainer.resetZoom()
        engine.reset()
        runCatching { gpuImageView.getGPUImage().deleteImage() }
    }

    /**
     * For the same handler it reloads in place with the given params, without hiding the view or
     * posting; a different handler goes through bindPhoto, which takes params from getEditParams
     * instead of these.
     */
    fun updatePhoto(photo: UploadPhoto, params: EditParams) {
        if (currentPhoto?.handler != photo.handler) {
            bindPhoto(photo)
            return
        }
        PhotoEditPathResolver.ensurePreviewSource(photo)
        PhotoEditPathResolver.logPhotoState("preview.reload", photo)
        currentPhoto = photo
        currentParams = params
        aspectRatio = resolveImageAspect(photo)
        applyAspectLayout()
        engine.reset()
        // Forced, so the image is reloaded even when its signature matches the last load.
        loadImageIfNeeded(force = true)
        setParams(params)
        gpuImageView.requestRender()
        imageReady = true
        gpuImageView.visibility = View.VISIBLE
    }

    fun toggleInfo() {
        infoVisible = !infoVisible
        refreshInfo()
        KLog.debug("显示照片信息")
    }

    @SuppressLint("SetTextI18n")
    private fun refreshInfo() {
        // Hides the panel when it is off or no photo is bound, and fills in missing values first.
        val photo = currentPhoto
        infoText.visibility = if (infoVisible && photo != null) View.VISIBLE else View.GONE
        if (!infoVisible || photo == null) return
        val fileSize = photo.fileSize
        // Only RAW photos with an unknown width or height get their size read from the preview
        // file and stored on the photo.
        if (photo.imageWidth == 0 || photo.imageHeight == 0) {
            if (photo.isRaw) {
                val size = PhotoFileUtils.getImageSize(photo.imagePreviewPath)
                KLog.debug("文件尺寸: ${size[0]} x ${size[1]}")
                photo.imageWidth = size[0]
                photo.imageHeight = size[1]
            }
        }
        // A recorded size of 0 falls back to the preview file's size on disk.
        val displayFileSize = if (fileSize == 0L) {
            FileUtilsHelper.getFileSize(photo.imagePreviewPath)
        } else {
            fileSize
        }
        infoText.text = "文件名称: ${photo.imageName}" +
            "\n拍摄时间: ${DateUtils2.formatTime(photo.captureDate, "yyyy-MM-dd HH:mm:ss")}" +
            "\n文件大小: ${FileSizeFormatter.formatSize(displayFileSize)}" +
            "\n文件尺寸: ${photo.imageWidth} x ${photo.imageHeight}"
    }
}
