/*
 * Shows a QR code preview for a share URL, lets the user switch a logo overlay on or off, replace
 * the logo, and save the choice to the server. Launch extras are read in initData, and then the
 * thumbnail and the preview are drawn. A new logo from the album or the material picker always
 * passes through the 1:1 crop launcher, is copied into the cache and lands in applyLogoPath.
 * Saving a logo picked on this screen runs in order: upload token, file upload, config save;
 * otherwise only the show flag is saved. The fields showLogo, logoPath, hasCustomLogo and
 * qrRequestSeq hold the state shared by these paths.
 */
package com.lorrolio.uphoto.ui.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.hjq.bar.TitleBar
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityQrCodeEditBinding
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.material.AiMaterialPickActivity
import com.lorrolio.uphoto.ui.activity.work.edit.FixedRatioComposeActivity
import com.lorrolio.uphoto.ui.dialog.QRCodeLogoSourceDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.QrCodeGenerator
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.rxjava.rxlife.life
import app.error.ErrorInfo
import app.ext.dpToPxInt
import io.reactivex.rxjava3.schedulers.Schedulers
import app.photoupload.PhotoUploader
import app.photoupload.UploadCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import app.status.RequestAction
import com.hjq.bar.OnTitleBarListener
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * 二维码编辑页：展示二维码预览，可切换是否显示 Logo 并更换 Logo。
 */
class QRCodeEditActivity : BaseActivity<ActivityQrCodeEditBinding>() {

    companion object {
        const val EXTRA_LIVE_ID = "live_id"
        const val EXTRA_SHARE_URL = "share_url"

        /** 开关传入时的初始值；编辑中与本地状态 [showLogo] 一致 */
        const val EXTRA_SHOW_LOGO = "show_logo"

        /** 当前二维码 Logo 路径（本地或远程 URL），空则使用默认 launcher */
        const val EXTRA_LOGO_PATH = "logo_path"

        /** 照片直播（photoActivity 接口）为 true，否则使用 activity 接口 */
        const val EXTRA_IS_PHOTO_LIVE = "is_photo_live"

        /**
         * 向 Intent 写入启动本页所需参数，并通过 [context] 启动。
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            liveId: Int,
            shareUrl: String,
            showLogo: Boolean,
            logoPath: String,
            isPhotoLive: Boolean = true
        ) {
            // All five values are always written, so the receiving side can read every extra even
            // when logoPath is empty.
            val intent = Intent(context, QRCodeEditActivity::class.java)
                .putExtra(EXTRA_LIVE_ID, liveId)
                .putExtra(EXTRA_SHARE_URL, shareUrl)
                .putExtra(EXTRA_SHOW_LOGO, showLogo)
                .putExtra(EXTRA_LOGO_PATH, logoPath)
                .putExtra(EXTRA_IS_PHOTO_LIVE, isPhotoLive)
            // Starting an activity from a non-Activity context such as an application context
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var shareUrl: String = ""
    private var liveId: Int = 0
    /**
     * Mirrors the switch state; the preview and the saved shareImgShow flag (1 or 0) are both read
     * from it.
     */
    private var showLogo: Boolean = true
    private var isPhotoLive: Boolean = true
    /**
     * Holds a local file path, an http(s) URL, or null or empty, which means the default launcher
     * icon is used.
     */
    private var logoPath: String? = null
    /**
     * Set only in applyLogoPath; onSaveClicked uploads a file only when it is true.
     */
    private var hasCustomLogo: Boolean = false
    /**
     * Incremented on each refreshQrCode call, so that only the newest generated bitmap is shown.
     */
    private var qrRequestSeq: Int = 0

    /**
     * A null or empty result, such as a cancelled crop, leaves the current logo unchanged.
     */
    private val logoCropLauncher =
        registerForActivityResult(FixedRatioComposeActivity.Contract()) { resultPath ->
            if (!resultPath.isNullOrEmpty()) {
                applyLogoPath(resultPath)
            }
        }

    /**
     * A material pick is not applied directly; it goes through the same 1:1 crop as an album pick.
     */
    private val materialLauncher =
        registerForActivityResult(AiMaterialPickActivity.Contract()) { resultPath ->
            if (!resultPath.isNullOrEmpty()) {
                startCrop(resultPath)
            }
        }

    override fun getTitleBarView(): View = mBinding.mTitleBar

    override fun initData() {
        liveId = getInt(EXTRA_LIVE_ID)
        isPhotoLive = getBoolean(EXTRA_IS_PHOTO_LIVE, true)
        shareUrl = getString(EXTRA_SHARE_URL)
        // The default here is false, even though the field starts as true, so a missing extra
        // means the logo is hidden.
        showLogo = getBoolean(EXTRA_SHOW_LOGO, false)
        logoPath = getString(EXTRA_LOGO_PATH)
        mBinding.sbShowLogo.setCheckedInternal(showLogo, false)
        refreshLogoThumb()
        refreshQrCode()
    }

    override fun onInitData() {
        mBinding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        setOnClickListener(R.id.tv_save, R.id.ll_replace)

        // Every toggle regenerates the preview; the new value is sent to the server only when the
        // user saves.
        mBinding.sbShowLogo.setOnCheckedChangeListener { _, isChecked ->
            showLogo = isChecked
            refreshQrCode()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_replace -> showLogoSourceDialog()
            R.id.tv_save -> onSaveClicked()
        }
    }

    /**
     * The copy in the cache becomes logoPath; if copying fails, the original path is kept. The
     * preview is redrawn only while the logo is shown, because a hidden logo does not change the
     * QR bitmap.
     */
    private fun applyLogoPath(resultPath: String) {
        val logo = copyLogoToCache(resultPath)
        logoPath = logo
        hasCustomLogo = true
        refreshLogoThumb()
        if (showLogo) {
            refreshQrCode()
        }
    }

    /**
     * Sources are tried in order: an existing local file, then a remote URL, then the default
     * icon. A non-empty path that is neither an existing file nor http(s) falls through to the
     * default.
     */
    private fun refreshLogoThumb() {
        when {
            isLocalFileExists(logoPath) -> {
                val bitmap = BitmapFactory.decodeFile(logoPath)
                mBinding.ivLogoThumb.setImageBitmap(bitmap)
            }
            isRemoteUrl(logoPath) -> {
                ImageLoaderUtils.loadRoundCorners(
                    this,
                    logoPath,
                    8,
                    mBinding.ivLogoThumb
                )
            }
            else -> {
                mBinding.ivLogoThumb.setImageResource(R.mipmap.ic_launcher_216)
            }
        }
    }

    /**
     * Called on the io thread from refreshQrCode, where the blocking Glide submit().get() is
     * allowed. A failed remote load falls back to the default icon. A local file that cannot be
     * decoded yields null, and the code is then generated without a logo.
     */
    private fun loadLogoBitmap(): Bitmap? {
        return when {
            isLocalFileExists(logoPath) -> BitmapFactory.decodeFile(logoPath)
            isRemoteUrl(logoPath) -> {
                try {
                    Glide.with(applicationContext).asBitmap().load(logoPath).submit().get()
                } catch (e: Exception) {
                    KLog.warn("加载编辑页 logo 失败: ${e.message}")
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
                }
            }
            else -> BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
        }
    }

    /**
     * Re-encodes the picked image as a JPEG at quality 90 into the fixed file
     * qr_logo/custom_logo.jpg, overwriting any earlier copy. If decoding returns null or any
     * exception is thrown, srcPath is returned unchanged.
     */
    private fun copyLogoToCache(srcPath: String): String {
        return try {
            val dir = File(cacheDir, "qr_logo")
            dir.mkdirs()
            val dst = File(dir, "custom_logo.jpg")
            val bitmap = BitmapFactory.decodeFile(srcPath) ?: return srcPath
            FileOutputStream(dst).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            }
            dst.absolutePath
        } catch (e: Exception) {
            KLog.warn("复制 logo 失败: ${e.message}")
            srcPath
        }
    }

    private fun isLocalFileExists(path: String?): Boolean =
        !path.isNullOrEmpty() && FileUtils.isFileExists(path)

    private fun isRemoteUrl(path: String?): Boolean =
        !path.isNullOrEmpty() && (path.startsWith("http://", true) || path.startsWith("https://", true))

    /**
     * Permission is requested first. After it is granted, exactly one non-GIF image is picked,
     * with camera capture allowed. Its realPath goes to startCrop. Cancel and denial do nothing.
     */
    private fun openAlbumPicker() {
        PhotoPermissionHelper.requestPickPhotoPermissions(this, object : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                PictureSelector.create(this@QRCodeEditActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setSandboxFileEngine(SandboxUriToFileEngine())
                    .setImageEngine(ImageEngineFactory.create())
                    .setMaxSelectNum(1)
                    .setMinSelectNum(1)
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .isDisplayCamera(true)
                    .isGif(false)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // An empty result list or a missing realPath gives null, and no crop
                            // is started.
                            val selectedPath = result.firstOrNull()?.realPath
                            if (!selectedPath.isNullOrEmpty()) {
                                startCrop(selectedPath)
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }

            override fun onDenied(deniedList: List<IPermission>) {
            }
        })
    }

    /**
     * The crop is fixed at 1:1 with rotation disabled, so every custom logo arrives square.
     */
    private fun startCrop(imagePath: String) {
        logoCropLauncher.launch(
            FixedRatioComposeActivity.ComposeInput(
                imagePath = imagePath,
                aspectX = 1,
                aspectY = 1,
                enableRotate = false
            )
        )
    }

    /**
     * Both sources end in startCrop: ALBUM through openAlbumPicker, MATERIAL through
     * materialLauncher.
     */
    private fun showLogoSourceDialog() {
        QRCodeLogoSourceDialog.Builder(this)
            .setOnSourceSelectedListener(object : QRCodeLogoSourceDialog.OnSourceSelectedListener {
                override fun onSourceSelected(source: QRCodeLogoSourceDialog.Source) = when (source) {
                    QRCodeLogoSourceDialog.Source.ALBUM -> openAlbumPicker()
                    QRCodeLogoSourceDialog.Source.MATERIAL -> {
                        materialLauncher.launch(Unit)
                    }
                }
            })
            .show()
    }

    private fun onSaveClicked() {
        // liveId starts at 0, so a launch without a valid live id stops here before any request.
        if (liveId <= 0) {
            showToast("直播间信息缺失")
            return
        }
        // Upload only happens when a logo was picked on this screen and its file still exists.
        // Otherwise shareImgQrPath is left out of the request.
        if (hasCustomLogo && isLocalFileExists(logoPath)) {
            fetchUploadTokenThenUpload()
        } else {
            saveShareConfig(
                shareImgShow = if (showLogo) 1 else 0
            )
        }
    }

    /**
     * For example, liveId 42 with isPhotoLive true gives
     * "srv/activity/42/uploadToken?uploadType=image&photoLive=1". The token path always uses the
     * activity segment, whatever the live type. The loading shown here is dismissed on a token
     * error, an upload error, or when the save finishes.
     */
    private fun fetchUploadTokenThenUpload() {
        val path = logoPath ?: return
        showLoading2()

        val baseUrl = String.format(Locale.US, "srv/activity/%d/uploadToken", liveId)
        val params = "uploadType=image&photoLive=${if (isPhotoLive) 1 else 0}"
        val tokenUrl = "$baseUrl?$params"

        HttpClient.Api.requestActivityCached(
            this, false,
            url = tokenUrl,
            clazz = GetTokenModel::class.java,
            callback = object : HttpClient.ResponseCallback<GetTokenModel> {
                override fun onSuccess(data: GetTokenModel) {
                    // Uses the path captured before the request, so a later change to logoPath
                    // does not change which file is uploaded.
                    uploadLogoFile(path, data)
                }

                override fun onRequestError(
                    errorInfo: ErrorInfo,
                    action: RequestAction
                ) {
                    dismissLoading()
                    super.onRequestError(errorInfo, action)
                }
            }
        )
    }

    private fun uploadLogoFile(path: String, token: GetTokenModel) {
        PhotoUploader.uploadFileToStorage(
            this,
            path,
            token,
            object : UploadCallback {
                override fun onSuccess(fileName: String, result: UploadImageInfoBean) {
                    // An empty key or url is treated as absent; the key is required, while the url
                    // is only used to update logoPath.
                    val fileKey = result.key?.takeIf { it.isNotEmpty() }
                    val shareLogoUrl = result.url?.takeIf { it.isNotEmpty() }
                    if (fileKey.isNullOrEmpty()) {
                        dismissLoading()
                        showToast("上传成功但未返回文件标识")
                        return
                    }

                    // showLoading is false because the loading started in
                    // fetchUploadTokenThenUpload is still visible.
                    saveShareConfig(
                        shareImgShow = if (showLogo) 1 else 0,
                        shareImgQrPath = fileKey,
                        displayUrl = shareLogoUrl,
                        showLoading = false
                    )
                }

                override fun onError(errorInfo: ErrorInfo) {
                    dismissLoading()
                    showToast(errorInfo.errorMsg)
                }
            }
        )
    }

    /**
     * Sends a map such as {"iconSwitchShow": {"shareImgShow": 1, "shareImgQrPath": key}}, where
     * shareImgQrPath is present only when non-empty. Photo lives post to srv/photoActivity/{id},
     * other lives to srv/activity/{id}.
     */
    private fun saveShareConfig(
        shareImgShow: Int,
        shareImgQrPath: String? = null,
        displayUrl: String? = null,
        showLoading: Boolean = true
    ) {
        val iconSwitchShow = mutableMapOf<String, Any>(
            "shareImgShow" to shareImgShow
        )
        if (!shareImgQrPath.isNullOrEmpty()) {
            iconSwitchShow["shareImgQrPath"] = shareImgQrPath
        }
        val params = mapOf<String, Any>(
            "iconSwitchShow" to iconSwitchShow
        )
        val actionUrl = if (isPhotoLive) {
            String.format(Locale.US, "srv/photoActivity/%d", liveId)
        } else {
            String.format(Locale.US, "srv/activity/%d", liveId)
        }
        HttpClient.Api.requestActivityWithMap(
            this, showLoading,
            url = actionUrl,
            params = params,
            clazz = String::class.java,
            callback = object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) {
                    // logoPath takes the uploaded URL only when the upload path supplied one; the
                    // activity then finishes.
                    if (!displayUrl.isNullOrEmpty()) {
                        logoPath = displayUrl
                    }
                    dismissLoading()
                    showToast("已保存")
                    finish()
                }

                override fun onRequestError(
                    errorInfo: ErrorInfo,
                    action: RequestAction
                ) {
                    dismissLoading()
                    super.onRequestError(errorInfo, action)
                }
            }
        )
    }

    /**
     * Regeneration is skipped while shareUrl is empty, because there is nothing to encode.
     */
    private fun refreshQrCode() {
        if (shareUrl.isEmpty()) {
            KLog.warn("QRCodeEditActivity shareUrl empty")
            return
        }

        // For example, toggling twice quickly starts requests 1 and 2; if request 1 finishes after
        // request 2 has started, seq 1 no longer matches qrRequestSeq and its bitmap is dropped.
        val seq = ++qrRequestSeq
        Observable.fromCallable {
            // showLogo and logoPath are read on the io thread when the callable runs, not when it
            // is created.
            val currentLogo = if (showLogo) loadLogoBitmap() else null
            // A null result from the generator is turned into an exception, so it reaches the
            // error handler and is logged instead of clearing the preview.
            QrCodeGenerator.generateQrCode(
                content = shareUrl,
                sizePx = dpToPxInt(180),
                logo = currentLogo
            ) ?: throw IllegalStateException("二维码生成失败")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .life(this)
            .subscribe(
                { bitmap -> if (seq == qrRequestSeq) mBinding.ivQrCode.setImageBitmap(bitmap) },
                { e -> KLog.warn("二维码预览失败: ${e.message}") }
            )
    }
}
