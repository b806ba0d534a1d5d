/*
 * Hosts a full-screen crop screen whose crop frame is locked to a caller-supplied aspect ratio,
 * with optional quarter turns, flips and free-angle rotation, and returns the exported image path
 * as an activity result. A source bitmap is decoded off the main thread. The rotate tools turn it
 * into an oriented base, which may be downscaled for quick previews while the ruler is dragged,
 * then rotated by the free angle and shown in the crop view. Several bitmap fields can refer to
 * the same object, so each recycle checks identity against the others first. On confirm the edit
 * state is snapshotted and exported by one of three routes, tried in order: an
 * EXIF-orientation-only copy, a full-resolution re-render from the file, or a save of the preview
 * crop.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope
import com.canhub.cropper.CropImageView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityPhotoComposeBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.adapter.ComposeRatioAdapter
import com.lorrolio.uphoto.ui.activity.work.edit.adapter.ComposeRotateAdapter
import com.lorrolio.uphoto.ui.activity.work.edit.engine.BitmapTransformer
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ComposeRatio
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ComposeRotateTool
import com.lorrolio.uphoto.ui.activity.work.edit.engine.ImageOrientationHelper
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.GalleryImageSaver
import app.upload.UploadConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.ImageUtils2
import java.io.File
import kotlin.math.abs

class FixedRatioComposeActivity : BaseActivity<ActivityPhotoComposeBinding>() {

    /**
     * Extra keys shared by buildIntent, the activity's intent reads and Contract.parseResult; a
     * caller and this screen must agree on them.
     */
    companion object {
        const val IMAGE_PATH_KEY = "compose_image_path"
        const val IMAGE_WIDTH_KEY = "compose_image_width"
        const val IMAGE_HEIGHT_KEY = "compose_image_height"
        const val ASPECT_X_KEY = "compose_aspect_x"
        const val ASPECT_Y_KEY = "compose_aspect_y"
        const val SAVE_GALLERY_KEY = "compose_save_gallery"
        const val ENABLE_ROTATE_KEY = "compose_enable_rotate"
        const val RESULT_PATH_KEY = "compose_result_path"

        /**
         * Packs launch arguments into an Intent; aspect values below 1 are raised to 1, so for
         * example aspectX = 0, aspectY = 4 is sent as 1:4.
         */
        fun buildIntent(
            context: Context,
            imagePath: String,
            aspectX: Int = 1,
            aspectY: Int = 1,
            saveToGallery: Boolean = false,
            imageWidth: Int = 0,
            imageHeight: Int = 0,
            enableRotate: Boolean = false
        ): Intent {
            return Intent(context, FixedRatioComposeActivity::class.java).apply {
                putExtra(IMAGE_PATH_KEY, imagePath)
                putExtra(IMAGE_WIDTH_KEY, imageWidth)
                putExtra(IMAGE_HEIGHT_KEY, imageHeight)
                putExtra(ASPECT_X_KEY, aspectX.coerceAtLeast(1))
                putExtra(ASPECT_Y_KEY, aspectY.coerceAtLeast(1))
                putExtra(SAVE_GALLERY_KEY, saveToGallery)
                putExtra(ENABLE_ROTATE_KEY, enableRotate)
            }
        }

        /**
         * Longest side, in pixels, of the downscaled bitmap used for throttled previews in
         * scaleForPreview.
         */
        const val MAX_PREVIEW_SIZE = 1080

        /**
         * Matches the exact pair against ComposeRatio entries without reducing it, so 2:2 does not
         * match a 1:1 entry, and any pair with no entry falls back to RATIO_1_1.
         */
        fun findRatio(aspectX: Int, aspectY: Int): ComposeRatio {
            return ComposeRatio.entries.firstOrNull {
                it.aspectX == aspectX && it.aspectY == aspectY
            } ?: ComposeRatio.RATIO_1_1
        }
    }

    /**
     * defaultRatio comes from the launch extras; currentRatio is reset to it by every applyRatio
     * call.
     */
    private var defaultRatio: ComposeRatio = ComposeRatio.RATIO_1_1
    private var currentRatio: ComposeRatio = ComposeRatio.RATIO_1_1
    private var mode: Mode = Mode.CROP
    /**
     * Set only for the span of setRotation so that a programmatic ruler update does not loop back
     * into the angle listener.
     */
    private var suppressRotateEvents = false
    /**
     * True while rotateRunnable is queued; it collapses bursts of ruler events into one posted
     * preview update.
     */
    private var rotatePending = false
    private lateinit var ratioAdapter: ComposeRatioAdapter
    private lateinit var rotateAdapter: ComposeRotateAdapter
    private var saveToGallery = false
    private var enableRotate = false
    /**
     * Decoded once and never changed; every other bitmap is derived from it, so it is recycled
     * last in onDestroy.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * sourceBitmap with orthoDegrees and the flips applied; it is rebuilt only when renderPreview
     * is called with rebuildBase.
     */
    private var rotatedBitmap: Bitmap? = null
    /**
     * Downscaled copy of scaledSource used during drags. It may be the same object as its base
     * when the base is already small enough.
     */
    private var scaledBitmap: Bitmap? = null
    private var scaledSource: Bitmap? = null
    /**
     * The bitmap currently set on the crop view. Its dimensions feed the crop mapping when
     * exporting.
     */
    private var displayBitmap: Bitmap? = null
    /**
     * Quarter-turn rotation kept through BitmapTransformer.normalizeDegrees, and separate from
     * freeDegrees, the ruler angle.
     */
    private var orthoDegrees = 0
    private var freeDegrees = 0f
    private var flipHorizontally = false
    private var flipVertically = false
    private var imagePath = ""
    private var aspectX = 1
    private var aspectY = 1

    /**
     * Main-looper handler, so rotateRunnable runs on the UI thread after the current batch of
     * ruler events.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Clears the pending flag before drawing so that the next ruler event can schedule another
     * update.
     */
    private val rotateRunnable = Runnable {
        rotatePending = false
        updatePreview()
    }

    enum class Mode { CROP, ROTATE }

    override fun getTitleBarView(): View? = null

    /**
     * Leaves at once with a toast when the path extra is missing or the file does not exist, so
     * nothing later has to handle an empty path.
     */
    override fun initData() {
        imagePath = intent.getStringExtra(IMAGE_PATH_KEY).orEmpty()
        if (imagePath.isEmpty() || !File(imagePath).exists()) {
            showToast(getString(R.string.photo_edit_load_failed))
            finish()
            return
        }
        binding.cropImageView.apply {
            guidelines = com.canhub.cropper.CropImageView.Guidelines.ON
            isAutoZoomEnabled = true
            maxZoom = 6
        }
        // Puts the tabs and tool panels into crop state before the bitmap arrives; renderPreview
        // applies the ratio once decoding finishes.
        switchMode(Mode.CROP)
        loadSourceAndPreview()
    }

    /**
     * Decodes on the IO dispatcher and resumes on lifecycleScope's main dispatcher, where the
     * fields and views are touched; a failed decode closes the screen.
     */
    private fun loadSourceAndPreview() {
        lifecycleScope.launch {
            val edited = withContext(Dispatchers.IO) {
                BitmapTransformer.decodeScaled(imagePath, 2560)
            }
            if (edited == null) {
                showToast(getString(R.string.photo_edit_load_failed))
                finish()
                return@launch
            }
            sourceBitmap = edited
            renderPreview(rebuildBase = true)
        }
    }

    /**
     * Reads the ratio and feature flags, wires the buttons and tabs, and sets the rotate tab's
     * visibility.
     */
    override fun onInitData() {
        aspectX = intent.getIntExtra(ASPECT_X_KEY, 1).coerceAtLeast(1)
        aspectY = intent.getIntExtra(ASPECT_Y_KEY, 1).coerceAtLeast(1)
        defaultRatio = findRatio(aspectX, aspectY)
        currentRatio = defaultRatio
        saveToGallery = intent.getBooleanExtra(SAVE_GALLERY_KEY, false)
        enableRotate = intent.getBooleanExtra(ENABLE_ROTATE_KEY, false)
        initStatusBar()
        setupTools()
        binding.ivComposeClose.setOnClickListener { finish() }
        binding.ivComposeConfirm.setOnClickListener { confirmCompose() }
        binding.llTabCropMode.setOnClickListener { switchMode(Mode.CROP) }
        // The rotate tab ignores taps when rotation was not enabled by the caller; switchMode also
        // redirects such a request back to CROP.
        binding.llTabRotateMode.setOnClickListener {
            if (enableRotate) {
                switchMode(Mode.ROTATE)
            }
        }
        updateRotateTabVisibility()
        bindRotateRuler()
    }

    /**
     * Full-quality redraw. It rebuilds the oriented base only when asked, then rotates the
     * unscaled base by freeDegrees, shows it, and re-applies the fixed ratio, which the view may
     * have changed after a new image was set.
     */
    private fun renderPreview(rebuildBase: Boolean) {
        val source = sourceBitmap ?: return
        // Cancels any queued drag preview so that a stale downscaled frame cannot replace this
        // full-quality one.
        handler.removeCallbacks(rotateRunnable)
        rotatePending = false
        if (rebuildBase) {
            val next = BitmapTransformer.applyOrientation(
                source,
                orthoDegrees,
                flipHorizontally,
                flipVertically
            )
            // The old base is released only if it is neither the source nor the new result, so an
            // orientation step that hands back an existing bitmap keeps it alive.
            if (rotatedBitmap !== source && rotatedBitmap !== next) {
                rotatedBitmap?.recycle()
            }
            rotatedBitmap = next
            // The cached downscaled copy was built from the old base, so it is dropped whenever
            // the base changes.
            recycleScaled()
        }
        val base = rotatedBitmap ?: source
        val next = BitmapTransformer.rotateFree(base, freeDegrees)
        val previous = displayBitmap
        displayBitmap = next
        binding.cropImageView.setImageBitmap(next)
        // The old display bitmap is recycled only after the view holds the new one, and only when
        // no other field still refers to it.
        recycleOld(previous, next)
        applyRatio(currentRatio)
    }

    /**
     * Lightweight redraw used while the ruler moves: it rotates the downscaled base and leaves the
     * crop ratio untouched.
     */
    private fun updatePreview() {
        val base = rotatedBitmap ?: sourceBitmap ?: return
        val scaled = scaleForPreview(base)
        val next = BitmapTransformer.rotateFree(scaled, freeDegrees)
        val previous = displayBitmap
        displayBitmap = next
        binding.cropImageView.setImageBitmap(next)
        recycleOld(previous, next)
    }

    /**
     * Returns the cached scaled copy while the base is unchanged and still valid; otherwise it
     * releases the stale copy and builds a new one.
     */
    private fun scaleForPreview(base: Bitmap): Bitmap {
        if (scaledSource === base && scaledBitmap != null && scaledBitmap!!.isRecycled.not()) {
            return scaledBitmap!!
        }
        // The stale copy is kept if it is the base itself or the source, which happens when no
        // downscale was needed last time.
        scaledBitmap?.takeIf { it !== base && it !== sourceBitmap }?.let {
            if (it.isRecycled.not()) it.recycle()
        }
        val maxSide = maxOf(base.width, base.height)
        // Example: a 4000x3000 base gives factor 1080/4000 = 0.27 and a 1080x810 copy. A 1000x800
        // base is returned as it is, so scaledBitmap and base then point to the same object.
        val scaled = if (maxSide <= MAX_PREVIEW_SIZE) {
            base
        } else {
            val factor = MAX_PREVIEW_SIZE.toFloat() / maxSide
            Bitmap.createScaledBitmap(
                base,
                (base.width * factor).toInt().coerceAtLeast(1),
                (base.height * factor).toInt().coerceAtLeast(1),
                true
            )
        }
        scaledBitmap = scaled
        scaledSource = base
        return scaled
    }

    /**
     * Clears the cache fields first, then frees the old copy only if no other live field points to
     * it.
     */
    private fun recycleScaled() {
        val scaled = scaledBitmap
        scaledBitmap = null
        scaledSource = null
        if (scaled != null &&
            scaled !== rotatedBitmap &&
            scaled !== sourceBitmap &&
            scaled !== displayBitmap &&
            !scaled.isRecycled
        ) {
            scaled.recycle()
        }
    }

    /**
     * Frees a replaced bitmap unless it is still held as source, base, scaled copy or the new
     * value; a null or already recycled bitmap is ignored.
     */
    private fun recycleOld(old: Bitmap?, next: Bitmap?) {
        val source = sourceBitmap
        val rotated = rotatedBitmap
        val scaled = scaledBitmap
        val safe = old != null &&
            old !== source &&
            old !== rotated &&
            old !== scaled &&
            old !== next &&
            !old.isRecycled
        if (safe) {
            old.recycle()
        }
    }

    // The crop ratio is always the fixed one requested by the caller.
    private fun applyRatio(ratio: ComposeRatio) {
        // The argument is ignored. State, adapter selection and the view are all pinned to the
        // launch ratio, and the adapter is updated only once setupTools has created it.
        currentRatio = defaultRatio
        if (::ratioAdapter.isInitialized) {
            ratioAdapter.setSelectedRatio(defaultRatio)
        }
        binding.cropImageView.setAspectRatio(aspectX, aspectY)
    }

    /**
     * Uses the default locale, so 12.34 becomes "12.3", or "12,3" in locales that use a decimal
     * comma.
     */
    private fun formatDegree(value: Float): String {
        return String.format("%.1f", value)
    }

    /**
     * Re-applies the fixed ratio and then resets the crop frame to the view's default position.
     */
    private fun resetCrop() {
        applyRatio(defaultRatio)
        binding.cropImageView.resetCropRect()
    }

    /**
     * Euclid's algorithm on absolute values, for example gcd(1080, 810) steps through 810, 270, 0
     * and returns 270. gcd(0, 0) returns 0, which the caller guards against.
     */
    private fun gcd(a: Int, b: Int): Int {
        var x = abs(a)
        var y = abs(b)
        while (y != 0) {
            val t = x % y
            x = y
            y = t
        }
        return x
    }

    /**
     * Reduces the largest available bitmap size to its simplest ratio, trying display, then
     * rotated, then source, and finally 3x4. Example: 1080x810 divided by 270 gives 4 to 3.
     */
    private fun computeAspectSize(): Pair<Int, Int> {
        val w = displayBitmap?.width ?: rotatedBitmap?.width ?: sourceBitmap?.width ?: 3
        val h = displayBitmap?.height ?: rotatedBitmap?.height ?: sourceBitmap?.height ?: 4
        if (w <= 0 || h <= 0) {
            return 3 to 4
        }
        val d = gcd(w, h).coerceAtLeast(1)
        return (w / d).coerceAtLeast(1) to (h / d).coerceAtLeast(1)
    }

    /**
     * Snapshots the crop rectangle (copied into a new Rect), the display size and the edit state
     * before launching, so the background export sees the values from the moment of the tap.
     */
    private fun confirmCompose() {
        // The button stays disabled until the activity finishes, and each failure path below
        // re-enables it.
        binding.ivComposeConfirm.isEnabled = false
        val displayCrop = binding.cropImageView.cropRect?.let { Rect(it) }
        val displayWidth = displayBitmap?.width ?: 0
        val displayHeight = displayBitmap?.height ?: 0
        val ortho = orthoDegrees
        val flipH = flipHorizontally
        val flipV = flipVertically
        val free = freeDegrees
        val path = imagePath
        lifecycleScope.launch {
            var outputPath = withContext(Dispatchers.IO) {
                exportImage(
                    sourcePath = path,
                    displayCrop = displayCrop,
                    displayWidth = displayWidth,
                    displayHeight = displayHeight,
                    orthogonalDegrees = ortho,
                    flipHorizontally = flipH,
                    flipVertically = flipV,
                    freeDegrees = free
                )
            }
            // When the full-resolution routes fail, the crop view's own crop of the preview is
            // saved instead. That crop is taken on the main thread and written on IO.
            if (outputPath.isNullOrEmpty()) {
                KLog.warn("FixedRatioCompose", "full-res export failed, fallback to preview crop")
                val bitmap = binding.cropImageView.getCroppedImage(
                    0,
                    0,
                    com.canhub.cropper.CropImageView.RequestSizeOptions.NONE
                )
                // saveBitmap recycles this bitmap after writing it, and EXIF is copied from the
                // original file.
                outputPath = bitmap?.let { withContext(Dispatchers.IO) { saveBitmap(it, path) } }
            }
            if (outputPath.isNullOrEmpty()) {
                binding.ivComposeConfirm.isEnabled = true
                showToast(getString(R.string.photo_compose_confirm_failed))
                return@launch
            }
            // Gallery copying is optional; if it fails the screen stays open with the button
            // re-enabled, even though the compose file was already written.
            if (saveToGallery) {
                val file = File(outputPath)
                val saved = withContext(Dispatchers.IO) {
                    GalleryImageSaver.saveToAlbum(
                        this@FixedRatioComposeActivity,
                        file,
                        file.name
                    )
                }
                if (!saved) {
                    binding.ivComposeConfirm.isEnabled = true
                    showToast(getString(R.string.photo_compose_confirm_failed))
                    return@launch
                }
                showToast(getString(R.string.photo_compose_saved_gallery))
            }
            // The result carries either a new file under UploadConfig.COMPOSE_DIR or, when nothing
            // was edited, the original source path itself.
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(RESULT_PATH_KEY, outputPath)
            )
            finish()
        }
    }

    /**
     * Runs on the IO dispatcher. It tries the EXIF-only route first, then re-renders the edit from
     * the file on disk through BitmapTransformer.renderEdited, and returns null only if both fail.
     */
    private fun exportImage(
        sourcePath: String,
        displayCrop: Rect?,
        displayWidth: Int,
        displayHeight: Int,
        orthogonalDegrees: Int,
        flipHorizontally: Boolean,
        flipVertically: Boolean,
        freeDegrees: Float
    ): String? {
        val lossless = exportLossless(
            sourcePath = sourcePath,
            displayCrop = displayCrop,
            displayWidth = displayWidth,
            displayHeight = displayHeight,
            orthogonalDegrees = orthogonalDegrees,
            flipHorizontally = flipHorizontally,
            flipVertically = flipVertically,
            freeDegrees = freeDegrees
        )
        if (lossless != null) {
            return lossless
        }
        val bitmap = BitmapTransformer.renderEdited(
            sourcePath,
            displayCrop,
            displayWidth,
            displayHeight,
            orthogonalDegrees,
            flipHorizontally,
            flipVertically,
            freeDegrees
        ) ?: return null
        KLog.debug(
            "FixedRatioCompose",
            "full-res export ${bitmap.width}x${bitmap.height} from display ${displayWidth}x$displayHeight"
        )
        // saveBitmap takes ownership of the rendered bitmap and recycles it once it is written.
        return saveBitmap(bitmap, sourcePath)
    }

    // Without free rotation or cropping, rotations and flips are stored only as EXIF orientation.
    private fun exportLossless(
        sourcePath: String,
        displayCrop: Rect?,
        displayWidth: Int,
        displayHeight: Int,
        orthogonalDegrees: Int,
        flipHorizontally: Boolean,
        flipVertically: Boolean,
        freeDegrees: Float
    ): String? {
        // Any free angle of 0.05 degrees or more, in either direction, needs real pixel rotation,
        // so this route gives up.
        if (abs(freeDegrees) >= 0.05f) {
            return null
        }
        if (displayWidth <= 0 || displayHeight <= 0) {
            return null
        }
        // The crop is mapped with the display size as both source and target, which keeps it in
        // display coordinates for the full-frame test.
        val crop = BitmapTransformer.mapCropToBitmap(
            displayCrop,
            displayWidth,
            displayHeight,
            displayWidth,
            displayHeight
        )
        // Only a crop covering the whole frame qualifies, because an EXIF-only copy cannot drop
        // pixels.
        if (!BitmapTransformer.isFullCrop(crop, displayWidth, displayHeight)) {
            KLog.debug(
                "FixedRatioCompose",
                "lossless skip: crop not full frame=$crop display=${displayWidth}x$displayHeight"
            )
            return null
        }
        val source = File(sourcePath)
        if (!source.exists() || !source.isFile) {
            return null
        }
        val normalizedOrtho = BitmapTransformer.normalizeDegrees(orthogonalDegrees)
        val hasEdit = normalizedOrtho != 0 || flipHorizontally || flipVertically
        // With no quarter turn and no flip, the source file is returned unchanged rather than
        // copied.
        if (!hasEdit) {
            KLog.debug("FixedRatioCompose", "lossless no-op reuse source=$sourcePath size=${source.length()}")
            return sourcePath
        }
        // The bytes are copied untouched, and only the EXIF orientation tag is rewritten to the
        // source's orientation combined with the new flips and rotation. Any exception is logged
        // and becomes null.
        return runCatching {
            val outDir = File(UploadConfig.COMPOSE_DIR).apply { mkdirs() }
            val file = File(outDir, "compose_${System.currentTimeMillis()}.jpg")
            source.copyTo(file, overwrite = true)
            val sourceOrientation = ImageOrientationHelper.readExifOrientation(sourcePath)
            val outputOrientation = ImageOrientationHelper.combineOrientation(
                sourceOrientation,
                flipHorizontally,
                flipVertically,
                orthogonalDegrees
            )
            // If the tag cannot be written, the copy would show the unedited orientation, so it is
            // deleted and the caller falls back to re-rendering.
            if (!ImageOrientationHelper.writeExifOrientation(file.absolutePath, outputOrientation)) {
                file.delete()
                return@runCatching null
            }
            KLog.debug(
                "FixedRatioCompose",
                "lossless exif-only src=${source.length()} dst=${file.length()} orient $sourceOrientation→$outputOrientation flipH=$flipHorizontally flipV=$flipVertically ortho=$orthogonalDegrees path=${file.absolutePath}"
            )
            file.absolutePath
        }.onFailure {
            KLog.error("FixedRatioCompose", "lossless failed: ${it.message}")
        }.getOrNull()
    }

    /**
     * Writes a JPEG at quality 100 to a timestamp-named file, copies EXIF from exifSourcePath when
     * that file exists, and recycles the bitmap on success. It returns null on a failed compress
     * or an exception.
     */
    private fun saveBitmap(bitmap: Bitmap, exifSourcePath: String?): String? {
        return try {
            val outDir = File(UploadConfig.COMPOSE_DIR).apply { mkdirs() }
            val file = File(outDir, "compose_${System.currentTimeMillis()}.jpg")
            // use closes the stream even when compress throws, and the flush runs only after a
            // successful compress.
            val saved = file.outputStream().use { stream ->
                val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                if (ok) {
                    stream.flush()
                }
                ok
            }
            if (!saved) {
                return null
            }
            // A failed EXIF copy is only logged; the saved image is still returned.
            if (!exifSourcePath.isNullOrEmpty() && File(exifSourcePath).exists()) {
                runCatching {
                    ImageUtils2.copyExifWithOrientation(
                        exifSourcePath,
                        file.absolutePath,
                        0
                    )
                }.onFailure {
                    KLog.error("FixedRatioCompose", "copy exif failed: ${it.message}")
                }
            }
            KLog.debug(
                "FixedRatioCompose",
                "saved ${file.absolutePath} size=${file.length()} ${bitmap.width}x${bitmap.height} q=100"
            )
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            file.absolutePath
        } catch (e: Exception) {
            KLog.error("FixedRatioCompose", "saveBitmap failed: ${e.message}")
            null
        }
    }

    /**
     * Cancels the pending preview, nulls every field so any late callback finds nothing to draw,
     * then frees each bitmap once. Freeing runs display, scaled, rotated, source, and each one is
     * skipped when it aliases a bitmap that is freed later.
     */
    override fun onDestroy() {
        handler.removeCallbacks(rotateRunnable)
        val source = sourceBitmap
        val rotated = rotatedBitmap
        val scaled = scaledBitmap
        val display = displayBitmap
        sourceBitmap = null
        rotatedBitmap = null
        scaledBitmap = null
        scaledSource = null
        displayBitmap = null
        if (display != null &&
            display !== source &&
            display !== rotated &&
            display !== scaled &&
            display.isRecycled.not()
        ) {
            display.recycle()
        }
        if (scaled != null &&
            scaled !== source &&
            scaled !== rotated &&
            scaled.isRecycled.not()
        ) {
            scaled.recycle()
        }
        if (rotated != null &&
            rotated !== source &&
            rotated.isRecycled.not()
        ) {
            rotated.recycle()
        }
        if (source != null && source.isRecycled.not()) {
            source.recycle()
        }
        super.onDestroy()
    }

    /**
     * Angle changes only record the degree, update the label and request a throttled
     * low-resolution redraw. The end of the gesture cancels that redraw and renders at full
     * quality.
     */
    private fun bindRotateRuler() {
        binding.rotateRuler.setOnAngleChanged { degree ->
            if (suppressRotateEvents) {
                return@setOnAngleChanged
            }
            freeDegrees = degree.toFloat()
            binding.tvRotateDegree.text = formatDegree(freeDegrees)
            schedulePreviewUpdate()
        }
        binding.rotateRuler.setOnAngleGestureEnd {
            handler.removeCallbacks(rotateRunnable)
            rotatePending = false
            renderPreview(rebuildBase = false)
        }
    }

    /**
     * At most one runnable is queued, and it reads freeDegrees when it runs, so only the latest
     * angle of a burst is drawn.
     */
    private fun schedulePreviewUpdate() {
        if (rotatePending) {
            return
        }
        rotatePending = true
        handler.post(rotateRunnable)
    }

    private fun setupTools() {
        // The ratio adapter holds only the default ratio, and its callback goes through
        // applyRatio, which keeps that ratio whatever is chosen.
        ratioAdapter = ComposeRatioAdapter(listOf(defaultRatio)) { ratio ->
            applyRatio(ratio)
        }.apply {
            setSelectedRatio(defaultRatio)
        }
        rotateAdapter = ComposeRotateAdapter { item ->
            applyRotateTool(item)
        }
        // The tools list starts hidden; switchMode shows it only in ROTATE mode with rotation
        // enabled.
        binding.rvComposeTools.adapter = rotateAdapter
        binding.rvComposeTools.visibility = View.GONE
    }

    private fun switchMode(newMode: Mode) {
        // A ROTATE request while rotation is disabled is turned into CROP, so mode can only be
        // ROTATE when enableRotate is true.
        val target = if (!enableRotate && newMode == Mode.ROTATE) {
            Mode.CROP
        } else {
            newMode
        }
        // Computed before mode is updated, so the crop resets only on the change into ROTATE and
        // not on repeated taps of the rotate tab.
        val enterRotate = target == Mode.ROTATE && mode != Mode.ROTATE
        mode = target
        val isCrop = mode == Mode.CROP
        binding.tvTabCropMode.setTextColor(
            getColor(if (isCrop) R.color.colorPrimary else R.color.white)
        )
        binding.tvTabRotateMode.setTextColor(
            getColor(if (isCrop) R.color.white else R.color.colorPrimary)
        )
        binding.viewTabCropIndicator.visibility =
            if (isCrop) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the space of the free-rotate panel and indicator, so
        // the layout does not shift between tabs.
        if (enableRotate) {
            binding.viewTabRotateIndicator.visibility =
                if (isCrop) View.INVISIBLE else View.VISIBLE
            binding.llFreeRotate.visibility = if (isCrop) View.INVISIBLE else View.VISIBLE
        } else {
            binding.viewTabRotateIndicator.visibility = View.GONE
            binding.llFreeRotate.visibility = View.INVISIBLE
        }
        if (isCrop || !enableRotate) {
            binding.rvComposeTools.visibility = View.GONE
        } else {
            binding.rvComposeTools.adapter = rotateAdapter
            binding.rvComposeTools.visibility = View.VISIBLE
        }
        if (enterRotate) {
            resetCrop()
        }
    }

    /**
     * Hides the whole rotate tab when the caller did not enable rotation.
     */
    private fun updateRotateTabVisibility() {
        binding.llTabRotateMode.visibility = if (enableRotate) View.VISIBLE else View.GONE
        if (!enableRotate) {
            binding.viewTabRotateIndicator.visibility = View.GONE
            binding.llFreeRotate.visibility = View.INVISIBLE
        }
    }

    /**
     * Each tool changes only the orientation state and rebuilds the base, and that rebuild also
     * re-applies the fixed ratio.
     */
    private fun applyRotateTool(item: ComposeRotateTool) {
        when (item) {
            ComposeRotateTool.LEFT_90 -> {
                // Example: from 0, a left turn gives -90, which normalizeDegrees brings back into
                // its range; a right turn from 270 gives 360 before normalizing.
                orthoDegrees = BitmapTransformer.normalizeDegrees(orthoDegrees - 90)
                renderPreview(rebuildBase = true)
            }
            ComposeRotateTool.RIGHT_90 -> {
                orthoDegrees = BitmapTransformer.normalizeDegrees(orthoDegrees + 90)
                renderPreview(rebuildBase = true)
            }
            ComposeRotateTool.FLIP_H -> {
                flipHorizontally = !flipHorizontally
                renderPreview(rebuildBase = true)
            }
            ComposeRotateTool.FLIP_V -> {
                flipVertically = !flipVertically
                renderPreview(rebuildBase = true)
            }
            // Reset cancels any queued drag preview, clears the turns and flips, moves the ruler
            // back to zero without firing the angle listener, and redraws from the source.
            ComposeRotateTool.RESET -> {
                handler.removeCallbacks(rotateRunnable)
                rotatePending = false
                orthoDegrees = 0
                flipHorizontally = false
                flipVertically = false
                setRotation(0f)
                renderPreview(rebuildBase = true)
            }
        }
    }

    /**
     * suppressRotateEvents stays true only while the ruler is updated, so listener calls triggered
     * synchronously by setAngle are ignored.
     */
    private fun setRotation(degree: Float, notify: Boolean = false) {
        suppressRotateEvents = true
        freeDegrees = degree
        binding.rotateRuler.setAngle(degree, notify)
        binding.tvRotateDegree.text = formatDegree(degree)
        suppressRotateEvents = false
    }

    /**
     * Makes the status bar transparent and hides the system bars for a full-screen editor.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    /**
     * Launch arguments for Contract, with the same defaults as buildIntent.
     */
    data class ComposeInput(
        val imagePath: String,
        val aspectX: Int = 1,
        val aspectY: Int = 1,
        val saveToGallery: Boolean = false,
        val imageWidth: Int = 0,
        val imageHeight: Int = 0,
        val enableRotate: Boolean = false
    )

    /**
     * Starts this screen through the activity result API and delivers the output path.
     */
    class Contract : ActivityResultContract<ComposeInput, String?>() {
        override fun createIntent(context: Context, input: ComposeInput): Intent {
            return buildIntent(
                context = context,
                imagePath = input.imagePath,
                aspectX = input.aspectX,
                aspectY = input.aspectY,
                saveToGallery = input.saveToGallery,
                imageWidth = input.imageWidth,
                imageHeight = input.imageHeight,
                enableRotate = input.enableRotate
            )
        }

        /**
         * Gives null on cancel or any result other than OK, and also when the result intent has no
         * path extra.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            if (resultCode != Activity.RESULT_OK) {
                return null
            }
            return intent?.getStringExtra(RESULT_PATH_KEY)
        }
    }
}
