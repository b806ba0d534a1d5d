/*
 * Crops and reorients one image file: it decodes the source, shows an adjustable crop over it, and
 * returns the path of a saved result to the caller. Right-angle turns and flips are baked into
 * `baseBitmap`. A free angle from the ruler is applied on top of that into `cropBitmap`, which the
 * crop view displays. Fast ruler drags render through a posted runnable from a downscaled
 * `previewBitmap`, and the end of a gesture renders again from the full base. On confirm, state is
 * snapshotted and exported on the IO dispatcher, either as an EXIF-only copy or as a full
 * re-render, with the crop view's own bitmap as a fallback. Several bitmap fields can point to the
 * same object, so every recycle checks identity against the others first.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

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
import app.upload.UploadConfig
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.ImageUtils2

class PhotoComposeActivity : BaseActivity<ActivityPhotoComposeBinding>() {

    companion object {
        /**
         * The result-path key is the only extra read back by `Contract.parseResult`. The path and
         * rotate-flag keys are read in `initData` and `onInitData`.
         */
        const val EXTRA_IMAGE_PATH = "compose_image_path"
        const val EXTRA_IMAGE_WIDTH = "compose_image_width"
        const val EXTRA_IMAGE_HEIGHT = "compose_image_height"
        const val EXTRA_ENABLE_ROTATE = "compose_enable_rotate"
        const val EXTRA_RESULT_PATH = "compose_result_path"
        /**
         * Longest-side cap used by `downscaleForPreview`. For example, 4000x3000 gives scale 0.27
         * and a preview of 1080x810.
         */
        const val MAX_PREVIEW_SIZE = 1080

        /**
         * Width and height default to 0 and rotation defaults to enabled. `onInitData` reads the
         * rotate flag and `initData` reads the path.
         */
        fun buildIntent(
            context: Context,
            imagePath: String,
            imageWidth: Int = 0,
            imageHeight: Int = 0,
            enableRotate: Boolean = true
        ): Intent {
            return Intent(context, PhotoComposeActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_PATH, imagePath)
                putExtra(EXTRA_IMAGE_WIDTH, imageWidth)
                putExtra(EXTRA_IMAGE_HEIGHT, imageHeight)
                putExtra(EXTRA_ENABLE_ROTATE, enableRotate)
            }
        }
    }

    /**
     * Mirrors the `buildIntent` parameters and defaults so `Contract` can forward them one to one.
     */
    data class ComposeInput(
        val imagePath: String,
        val imageWidth: Int = 0,
        val imageHeight: Int = 0,
        val enableRotate: Boolean = true
    )

    /**
     * Yields the saved path only when the activity finished with `RESULT_OK`. Any other code, a
     * null intent or a missing extra all give null.
     */
    class Contract : ActivityResultContract<ComposeInput, String?>() {
        override fun createIntent(context: Context, input: ComposeInput): Intent {
            return buildIntent(
                context = context,
                imagePath = input.imagePath,
                imageWidth = input.imageWidth,
                imageHeight = input.imageHeight,
                enableRotate = input.enableRotate
            )
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringExtra(EXTRA_RESULT_PATH)
        }
    }

    /**
     * Decoded source and the root of all derived bitmaps. It is recycled last in `onDestroy`, and
     * every other recycle skips it by identity.
     */
    private var sourceBitmap: Bitmap? = null
    /** 已应用直角旋转与镜像的底图（不含自由角度） */
    private var baseBitmap: Bitmap? = null
    /** 底图的缩放预览（长边 ≤1080），底图不变时复用，避免重复缩放 */
    private var previewBitmap: Bitmap? = null
    /**
     * The base that `previewBitmap` was scaled from; `downscaleForPreview` uses it as the cache
     * key by reference identity.
     */
    private var previewSource: Bitmap? = null
    /**
     * The bitmap currently set on `cropImageView`. Its width and height are the display size that
     * `confirmCompose` maps the crop rect from.
     */
    private var cropBitmap: Bitmap? = null
    /**
     * Right-angle rotation kept through `normalizeDegrees` after every ±90 step.
     */
    private var rotation: Int = 0
    /**
     * Ruler angle. It is never baked into `baseBitmap`, only applied on top of it for display.
     */
    private var freeRotation: Float = 0f
    private var flipHorizontal: Boolean = false
    private var flipVertical: Boolean = false
    /**
     * Set only inside `setRotateDegree`, so the ruler callback ignores angle changes made in code.
     */
    private var updatingRuler = false
    /**
     * True from `scheduleRender` posting `renderRunnable` until it runs or is cancelled; it keeps
     * at most one render queued.
     */
    private var renderScheduled = false
    private var ratio: ComposeRatio = ComposeRatio.ORIGINAL
    private var mode: Mode = Mode.CROP
    private lateinit var ratioAdapter: ComposeRatioAdapter
    private lateinit var rotateAdapter: ComposeRotateAdapter
    private var sourcePath: String = ""
    private var rotateEnabled: Boolean = true

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Clears the flag before rendering, so an angle change arriving after this point can queue a
     * new render.
     */
    private val renderRunnable = Runnable {
        renderScheduled = false
        renderPreview()
    }

    enum class Mode {
        CROP,
        ROTATE
    }

    override fun getTitleBarView(): View? = null

    /**
     * The rotate flag is read before `updateRotateTabVisibility` and `bindRotateRuler` run. The
     * tab click checks it again even though `switchMode` also forces CROP.
     */
    override fun onInitData() {
        rotateEnabled = intent.getBooleanExtra(EXTRA_ENABLE_ROTATE, true)
        initStatusBar()
        setupAdapters()

        binding.ivComposeClose.setOnClickListener { finish() }
        binding.ivComposeConfirm.setOnClickListener { confirmCompose() }
        binding.llTabCropMode.setOnClickListener { switchMode(Mode.CROP) }
        binding.llTabRotateMode.setOnClickListener {
            if (rotateEnabled) switchMode(Mode.ROTATE)
        }
        updateRotateTabVisibility()
        bindRotateRuler()
    }

    /**
     * When rotation is disabled, the tab, its indicator and the free-rotate row are all hidden.
     * When enabled, only the tab is made visible here and `switchMode` manages the rest.
     */
    private fun updateRotateTabVisibility() {
        binding.llTabRotateMode.visibility = if (rotateEnabled) View.VISIBLE else View.GONE
        if (!rotateEnabled) {
            binding.viewTabRotateIndicator.visibility = View.GONE
            binding.llFreeRotate.visibility = View.INVISIBLE
        }
    }

    /**
     * Both adapters are built once; `switchMode` swaps which one the recycler shows, starting with
     * the ratio list.
     */
    private fun setupAdapters() {
        ratioAdapter = ComposeRatioAdapter { selected ->
            applyRatio(selected)
        }
        rotateAdapter = ComposeRotateAdapter { tool ->
            handleRotateTool(tool)
        }
        binding.rvComposeTools.adapter = ratioAdapter
    }

    /**
     * `enteringRotate` is computed before `this.mode` is overwritten, so it is true only on a
     * change from CROP into ROTATE. Tapping ROTATE again keeps the current crop rect.
     */
    fun switchMode(mode: Mode) {
        val target = if (!rotateEnabled && mode == Mode.ROTATE) Mode.CROP else mode
        val enteringRotate = target == Mode.ROTATE && this.mode != Mode.ROTATE
        this.mode = target
        val isCrop = this.mode == Mode.CROP
        binding.tvTabCropMode.setTextColor(getColor(if (isCrop) R.color.colorPrimary else R.color.white))
        binding.tvTabRotateMode.setTextColor(getColor(if (!isCrop) R.color.colorPrimary else R.color.white))
        binding.viewTabCropIndicator.visibility = if (isCrop) View.VISIBLE else View.GONE
        if (rotateEnabled) {
            binding.viewTabRotateIndicator.visibility = if (isCrop) View.INVISIBLE else View.VISIBLE
            binding.llFreeRotate.visibility = if (isCrop) View.INVISIBLE else View.VISIBLE
        } else {
            binding.viewTabRotateIndicator.visibility = View.GONE
            binding.llFreeRotate.visibility = View.INVISIBLE
        }
        // Swapping adapters does not reset either adapter's own selection state.
        binding.rvComposeTools.adapter = if (isCrop) ratioAdapter else rotateAdapter
        if (enteringRotate) {
            resetToFreeCrop()
        }
    }

    /**
     * The ratio is stored so `updatePreview` can reapply it after each `setImageBitmap`. The
     * `isInitialized` guard lets this run even before `setupAdapters`.
     */
    private fun applyRatio(ratio: ComposeRatio) {
        this.ratio = ratio
        if (::ratioAdapter.isInitialized) {
            ratioAdapter.setSelectedRatio(ratio)
        }
        // ORIGINAL is recomputed from the currently shown bitmap, so after a 90° turn a 4:3 image
        // locks to 3:4.
        if (ratio.useOriginalAspect) {
            val (ax, ay) = computeDisplayAspect()
            binding.cropImageView.setAspectRatio(ax, ay)
        } else if (ratio.aspectX != null && ratio.aspectY != null) {
            binding.cropImageView.setAspectRatio(ratio.aspectX, ratio.aspectY)
        } else {
            // 自由模式：不固定比例
            binding.cropImageView.clearAspectRatio()
        }
    }

    /**
     * Takes size from the first non-null bitmap among `cropBitmap`, `baseBitmap` and
     * `sourceBitmap`, and falls back to 3:4. Example: 4032x3024 has gcd 1008, which reduces to 4
     * to 3.
     */
    private fun computeDisplayAspect(): Pair<Int, Int> {
        val w = cropBitmap?.width ?: baseBitmap?.width ?: sourceBitmap?.width ?: 3
        val h = cropBitmap?.height ?: baseBitmap?.height ?: sourceBitmap?.height ?: 4
        if (w <= 0 || h <= 0) return 3 to 4
        val g = gcd(w, h).coerceAtLeast(1)
        return (w / g).coerceAtLeast(1) to (h / g).coerceAtLeast(1)
    }

    /**
     * Euclid's algorithm on absolute values. gcd(0, 0) is 0, which is why the caller coerces the
     * result to at least 1.
     */
    private fun gcd(a: Int, b: Int): Int {
        var x = kotlin.math.abs(a)
        var y = kotlin.math.abs(b)
        while (y != 0) {
            val t = x % y
            x = y
            y = t
        }
        return x
    }

    /**
     * Every tool rebuilds the base from `sourceBitmap`. The free angle survives each tool except
     * RESET.
     */
    private fun handleRotateTool(tool: ComposeRotateTool) {
        when (tool) {
            ComposeRotateTool.LEFT_90 -> {
                rotation = BitmapTransformer.normalizeDegrees(rotation - 90)
                updatePreview(true)
            }

            ComposeRotateTool.RIGHT_90 -> {
                rotation = BitmapTransformer.normalizeDegrees(rotation + 90)
                updatePreview(true)
            }

            ComposeRotateTool.FLIP_H -> {
                flipHorizontal = !flipHorizontal
                updatePreview(true)
            }

            ComposeRotateTool.FLIP_V -> {
                flipVertical = !flipVertical
                updatePreview(true)
            }

            ComposeRotateTool.RESET -> {
                // 取消已排队的滚动渲染，避免它在下方 updatePreview 之后再次渲染并覆盖结果。
                handler.removeCallbacks(renderRunnable)
                renderScheduled = false
                rotation = 0
                flipHorizontal = false
                flipVertical = false
                // The `notify` flag is false and the guard is on, so the ruler does not call back
                // and queue a render before the `updatePreview` below.
                setRotateDegree(0f, false)
                updatePreview(true)
            }
        }
    }

    private fun bindRotateRuler() {
        binding.rotateRuler.setOnAngleChanged { angle ->
            if (updatingRuler) return@setOnAngleChanged
            // Only the angle and label update here; the bitmap is redrawn later by
            // `renderRunnable`.
            freeRotation = angle.toFloat()
            binding.tvRotateDegree.text = formatDegree(freeRotation)
            // 去抖：连续的角度变化只排队一次预览渲染。
            scheduleRender()
        }
        // 手势结束后取消待渲染任务，在现有底图上做一次 updatePreview(false)，
        // 并经 applyRatio 恢复比例设置；renderPreview 不调 applyRatio。
        binding.rotateRuler.setOnAngleGestureEnd {
            // `updatePreview(false)` renders from the full-resolution base rather than the
            // downscaled preview, so the image is sharp again once the finger lifts.
            handler.removeCallbacks(renderRunnable)
            renderScheduled = false
            updatePreview(false)
        }
    }

    /**
     * The guard spans `setAngle`, so any callback the ruler fires during it returns early without
     * touching `freeRotation` or scheduling.
     */
    private fun setRotateDegree(degree: Float, notify: Boolean = false) {
        updatingRuler = true
        freeRotation = degree
        binding.rotateRuler.setAngle(degree, notify)
        binding.tvRotateDegree.text = formatDegree(freeRotation)
        updatingRuler = false
    }

    private fun formatDegree(value: Float): String {
        // One decimal place, for example 12.345 shows as 12.3. It uses the default locale, so the
        // separator may be a comma.
        return String.format("%.1f", value)
    }

    /**
     * A missing or nonexistent path toasts and finishes before the crop view is configured or
     * anything is decoded.
     */
    override fun initData() {
        sourcePath = intent.getStringExtra(EXTRA_IMAGE_PATH).orEmpty()
        if (sourcePath.isEmpty() || !File(sourcePath).exists()) {
            showToast(getString(R.string.photo_edit_load_failed))
            finish()
            return
        }
        binding.cropImageView.guidelines = CropImageView.Guidelines.ON
        binding.cropImageView.isAutoZoomEnabled = true
        binding.cropImageView.maxZoom = 6
        // Brings tab colors, indicators and the recycler adapter to the crop state before any
        // image loads.
        switchMode(Mode.CROP)

        showToast(getString(R.string.photo_compose_based_on_original))
        loadSourceAndPreview()
    }

    private fun loadSourceAndPreview() {
        // Decoding runs on IO and the result is assigned back on the main thread, so the fields
        // are only written from the main thread. The coroutine dies with the lifecycle.
        lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                // A null result is treated as a load failure and closes the screen.
                BitmapTransformer.decodeScaled(sourcePath, 2560)
            }
            if (loaded == null) {
                showToast(getString(R.string.photo_edit_load_failed))
                finish()
                return@launch
            }
            sourceBitmap = loaded
            updatePreview(true)
        }
    }

    /** 确保底图已缩放到预览分辨率（长边≤1080），底图变化时才重做。 */
    private fun downscaleForPreview(base: Bitmap): Bitmap {
        // A cache hit needs the same base object and a cached bitmap that is still live. Otherwise
        // the preview is rebuilt.
        val cached = previewBitmap
        if (previewSource === base && cached != null && !cached.isRecycled) return cached
        // 底图变了，旧缓存若不是仍在用的位图则回收。
        if (cached != null && cached !== base && cached !== sourceBitmap && !cached.isRecycled) {
            // The old cache is recycled only when it is a scaled copy. When the base was already
            // small, the cache is the base itself and must survive.
            cached.recycle()
        }
        val longSide = max(base.width, base.height)
        // Bitmaps within the cap are returned as is, so `previewBitmap` can alias `baseBitmap` or
        // `sourceBitmap`.
        val scaled = if (longSide <= MAX_PREVIEW_SIZE) {
            base
        } else {
            val scale = MAX_PREVIEW_SIZE.toFloat() / longSide
            // Each side is truncated and kept at least 1. For example, 5000x1000 gives 1080x216.
            Bitmap.createScaledBitmap(
                base,
                (base.width * scale).toInt().coerceAtLeast(1),
                (base.height * scale).toInt().coerceAtLeast(1),
                true
            )
        }
        previewBitmap = scaled
        previewSource = base
        return scaled
    }

    /** 安全回收：变换结果可能复用输入引用，需逐一比对，避免回收仍被引用的位图。 */
    private fun recycleIfUnused(old: Bitmap?, keep: Bitmap?) {
        // The bitmap is recycled only when it is none of source, base, preview or `keep`, which
        // covers all current references this class holds.
        val src = sourceBitmap
        val base = baseBitmap
        val pre = previewBitmap
        if (old != null && old !== src && old !== base && old !== pre && old !== keep && !old.isRecycled) {
            old.recycle()
        }
    }

    /** rebuildBase=true 时按直角旋转/镜像重建底图；false 时仅在现有底图上叠加自由角度。 */
    private fun updatePreview(rebuildBase: Boolean) {
        // Does nothing until `loadSourceAndPreview` has set the source; any queued ruler render is
        // dropped, since this call renders itself.
        val base = sourceBitmap ?: return
        handler.removeCallbacks(renderRunnable)
        renderScheduled = false
        if (rebuildBase) {
            val oldBase = baseBitmap
            // The old base is recycled below only if it is neither the source nor the same object
            // `applyOrientation` returned again.
            val newBase = BitmapTransformer.applyOrientation(base, rotation, flipHorizontal, flipVertical)
            if (oldBase != null && oldBase !== base && oldBase !== newBase) oldBase.recycle()
            baseBitmap = newBase
            // 底图已变，清空缩放预览缓存，确保 renderPreview 基于最新底图重新缩放。
            recyclePreview()
        }
        val baseForFree = baseBitmap ?: base
        // Uses the full base, not the downscaled preview that `renderPreview` uses.
        val shown = BitmapTransformer.rotateFree(baseForFree, freeRotation)
        val oldCrop = cropBitmap
        cropBitmap = shown
        // 先设置图片，再由 applyRatio 恢复比例设置。
        binding.cropImageView.setImageBitmap(shown)
        // The old bitmap is released only after the view has been given the new one.
        recycleIfUnused(oldCrop, shown)
        // ORIGINAL recomputes its aspect from the new `cropBitmap`, so turns and free angles
        // update the locked proportion.
        applyRatio(ratio)
    }

    /** 仅自由角度旋转变化时调用：基于底图缩放复用 + 新角度，不触碰任何裁剪状态。 */
    private fun renderPreview() {
        // `cropBitmap` takes on preview dimensions here until the next `updatePreview`, and
        // `confirmCompose` reads its size as the display size.
        val baseForFree = baseBitmap ?: sourceBitmap ?: return
        val baseFit = downscaleForPreview(baseForFree)
        val shown = BitmapTransformer.rotateFree(baseFit, freeRotation)
        val oldCrop = cropBitmap
        cropBitmap = shown
        binding.cropImageView.setImageBitmap(shown)
        recycleIfUnused(oldCrop, shown)
    }

    private fun scheduleRender() {
        // 已排队就等它跑——renderPreview 每次读取最新 freeRotation/baseBitmap，
        // cancel-reschedule 反而让连续的滚动永远等不到第一次渲染。
        if (renderScheduled) return
        renderScheduled = true
        // Posted with no delay, so a burst of ruler events costs at most one render per pass of
        // the main looper.
        handler.post(renderRunnable)
    }

    /** 进入旋转模式时切换为自由比例。 */
    private fun resetToFreeCrop() {
        // FREE clears the aspect lock; the crop rect is then reset so an old fixed-ratio frame
        // does not carry into rotate mode.
        applyRatio(ComposeRatio.FREE)
        binding.cropImageView.resetCropRect()
    }

    /**
     * 确认。基于原图全分辨率导出；全画幅且无自由角度时仅改写 EXIF 方向，
     * 无需重解码与重压缩。
     */
    private fun confirmCompose() {
        // The button stays disabled until the export finishes, so repeated taps cannot start
        // parallel exports.
        binding.ivComposeConfirm.isEnabled = false

        // All state is copied on the main thread before the coroutine switches to IO; the `Rect`
        // is copied so later view changes cannot alter it.
        val displayCrop = binding.cropImageView.cropRect?.let { Rect(it) }
        val displayW = cropBitmap?.width ?: 0
        val displayH = cropBitmap?.height ?: 0
        val ortho = rotation
        val flipH = flipHorizontal
        val flipV = flipVertical
        val free = freeRotation
        val path = sourcePath

        lifecycleScope.launch {
            // 全分辨率导出，失败返回 null。
            var saved: String? = withContext(Dispatchers.IO) {
                exportOutput(path, displayCrop, displayW, displayH, ortho, flipH, flipV, free)
            }
            // 全分辨率导出失败时兜底：按当前预览分辨率落盘。
            if (saved.isNullOrEmpty()) {
                KLog.warn("PhotoCompose", "full-res export failed, fallback to preview crop")
                // The crop comes from the view's current bitmap at display resolution, and
                // `saveBitmap` still copies EXIF from the source path.
                val fallback = binding.cropImageView.getCroppedImage(0, 0, CropImageView.RequestSizeOptions.NONE)
                saved = fallback?.let { bmp ->
                    withContext(Dispatchers.IO) { saveBitmap(bmp, path) }
                }
            }
            binding.ivComposeConfirm.isEnabled = true
            // On success the path is returned and the screen closes. On failure the user stays to
            // retry with the button re-enabled.
            if (!saved.isNullOrEmpty()) {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_PATH, saved))
                finish()
            } else {
                showToast(getString(R.string.photo_compose_confirm_failed))
            }
        }
    }

    /**
     * 全分辨率导出：先尝试 [exportLossless]；否则按显示裁剪在原图上渲染，
     * 再经 [saveBitmap] 落盘。
     * 返回输出文件绝对路径；失败返回 null。
     */
    private fun exportOutput(
        sourcePath: String,
        displayCrop: Rect?,
        displayWidth: Int,
        displayHeight: Int,
        orthogonalDegrees: Int,
        flipHorizontally: Boolean,
        flipVertically: Boolean,
        freeDegrees: Float
    ): String? {
        // The lossless result wins when present. Otherwise the source is re-rendered in full
        // through `renderEdited`.
        exportLossless(
            sourcePath, displayCrop, displayWidth, displayHeight,
            orthogonalDegrees, flipHorizontally, flipVertically, freeDegrees
        )?.let { return it }
        // A null render propagates as null, which triggers the preview fallback in
        // `confirmCompose`.
        val fullRes = BitmapTransformer.renderEdited(
            sourcePath = sourcePath,
            displayCrop = displayCrop,
            displayWidth = displayWidth,
            displayHeight = displayHeight,
            orthogonalDegrees = orthogonalDegrees,
            flipHorizontally = flipHorizontally,
            flipVertically = flipVertically,
            freeRotateDegrees = freeDegrees
        ) ?: return null
        KLog.debug(
            "PhotoCompose",
            "full-res export ${fullRes.width}x${fullRes.height} from display ${displayWidth}x${displayHeight}"
        )
        // `saveBitmap` recycles `fullRes` after a successful write.
        return saveBitmap(fullRes, sourcePath)
    }

    /**
     * 无损导出：无自由角度且裁剪为全画幅时，仅复制源文件并改写 EXIF 方向，
     * 不经解码/编码。
     * 不满足前提返回 null，由调用方走渲染路径。
     */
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
        // 自由角度旋转需要像素重采样，无法无损。
        if (kotlin.math.abs(freeDegrees) >= 0.05f) return null
        // A zero display size means no image was ever shown, so the crop cannot be judged.
        if (displayWidth <= 0 || displayHeight <= 0) return null
        // Source and target sizes are both the display size, so the full-frame check runs in
        // display coordinates.
        val mapped = BitmapTransformer.mapCropToBitmap(
            displayCrop, displayWidth, displayHeight, displayWidth, displayHeight
        )
        // 裁剪未落在全画幅内时必须走重编码渲染，不可走无损。
        if (!BitmapTransformer.isFullCrop(mapped, displayWidth, displayHeight)) {
            KLog.debug("PhotoCompose", "lossless skip: crop not full frame=$mapped display=${displayWidth}x$displayHeight")
            return null
        }
        val source = File(sourcePath)
        // A vanished or non-regular source falls back to the render path.
        if (!source.exists() || !source.isFile) return null
        // 无旋转/镜像：直接复用源文件。
        if (BitmapTransformer.normalizeDegrees(orthogonalDegrees) == 0 && !flipHorizontally && !flipVertically) {
            // The caller receives the original file path unchanged; no copy is made.
            KLog.debug("PhotoCompose", "lossless no-op reuse source=$sourcePath size=${source.length()}")
            return sourcePath
        }
        return runCatching {
            val dir = File(UploadConfig.COMPOSE_DIR).apply { mkdirs() }
            // Names use a millisecond timestamp, and the copy overwrites any existing file of that
            // name.
            val outFile = File(dir, "compose_${System.currentTimeMillis()}.jpg")
            // 先复制完整 metadata，再改 EXIF 方向。
            source.copyTo(outFile, overwrite = true)
            // The written orientation combines the file's existing EXIF value with the requested
            // flips and right-angle rotation.
            val orientation = ImageOrientationHelper.readExifOrientation(sourcePath)
            val newOrientation = ImageOrientationHelper.combineOrientation(
                orientation, flipHorizontally, flipVertically, orthogonalDegrees
            )
            // If the write fails, the partial copy is deleted and null sends the caller to
            // rendering.
            if (!ImageOrientationHelper.writeExifOrientation(outFile.absolutePath, newOrientation)) {
                outFile.delete()
                return@runCatching null
            }
            KLog.debug(
                "PhotoCompose",
                "lossless exif-only src=${source.length()} dst=${outFile.length()} orient $orientation→$newOrientation " +
                    "flipH=$flipHorizontally flipV=$flipVertically ortho=$orthogonalDegrees path=${outFile.absolutePath}"
            )
            outFile.absolutePath
        }.onFailure { KLog.error("PhotoCompose", "lossless failed: ${it.message}") }.getOrNull()
    }

    /**
     * Writes JPEG at quality 100 into the compose directory, recycles the bitmap once written, and
     * returns the absolute path. Exceptions give null.
     */
    private fun saveBitmap(bitmap: Bitmap, exifSourcePath: String?): String? {
        return try {
            val dir = File(UploadConfig.COMPOSE_DIR).apply { mkdirs() }
            val outFile = File(dir, "compose_${System.currentTimeMillis()}.jpg")
            val ok = FileOutputStream(outFile).use { fos ->
                val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                if (success) fos.flush()
                success
            }
            // A false result from `compress` returns null before any EXIF work.
            if (!ok) return null
            // 复制原图 EXIF（方向已由像素旋转/镜像转正）。
            exifSourcePath?.takeIf { it.isNotEmpty() && File(it).exists() }?.let { path ->
                runCatching {
                    // A failed EXIF copy is only logged; the saved image is still returned.
                    ImageUtils2.copyExifWithOrientation(path, outFile.absolutePath, 0)
                }.onFailure { KLog.error("PhotoCompose", "copy exif failed: ${it.message}") }
            }
            KLog.debug(
                "PhotoCompose",
                "saved ${outFile.absolutePath} size=${outFile.length()} " +
                    "${bitmap.width}x${bitmap.height} q=100"
            )
            if (!bitmap.isRecycled) bitmap.recycle()
            outFile.absolutePath
        } catch (e: Exception) {
            KLog.error("PhotoCompose", "saveBitmap failed: ${e.message}")
            null
        }
    }

    private fun recyclePreview() {
        // The cache keys are cleared first so the next `downscaleForPreview` rebuilds. The old
        // preview is recycled only if it aliases no live bitmap.
        val pre = previewBitmap
        previewBitmap = null
        previewSource = null
        if (pre != null && pre !== baseBitmap && pre !== sourceBitmap && pre !== cropBitmap && !pre.isRecycled) {
            pre.recycle()
        }
    }

    override fun initStatusBar() {
        // Transparent status bar with the system bars hidden, for a full-screen editor.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun onDestroy() {
        // The queued render is cancelled first so it cannot run against the fields cleared below.
        handler.removeCallbacks(renderRunnable)
        val src = sourceBitmap
        val base = baseBitmap
        val pre = previewBitmap
        val crop = cropBitmap
        sourceBitmap = null
        baseBitmap = null
        previewBitmap = null
        previewSource = null
        cropBitmap = null
        // Recycles in the order crop, preview, base, source, and each one is skipped if it aliases
        // one handled later. Every distinct bitmap is recycled exactly once.
        if (crop != null && crop !== src && crop !== base && crop !== pre && !crop.isRecycled) {
            crop.recycle()
        }
        if (pre != null && pre !== src && pre !== base && !pre.isRecycled) {
            pre.recycle()
        }
        if (base != null && base !== src && !base.isRecycled) {
            base.recycle()
        }
        if (src != null && !src.isRecycled) {
            src.recycle()
        }
        super.onDestroy()
    }
}
