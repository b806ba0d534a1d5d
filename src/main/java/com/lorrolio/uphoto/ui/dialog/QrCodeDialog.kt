/*
 * Builds a centered dialog that shows a QR code for a share URL, optionally with a logo in its
 * middle, and lets the user save it, edit it or upgrade the live room. setShareUrl renders a small
 * code on an IO thread and posts it to the image view, and the save button renders a 2560-pixel
 * copy the same way before handing it to GalleryImageSaver. Each time the dialog is shown it loads
 * the user and, when a live id is set, the live room, and those results decide whether the action
 * row offers editing or an upgrade. setLiveInfo stores the live id and logo settings and
 * re-renders the code if a URL is already set. Rendering and network subscriptions are bound to
 * the content view's lifecycle through RxLife.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.home.QRCodeEditActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.GalleryImageSaver
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.QrCodeGenerator
import com.lorrolio.uphoto.utils.UserManager
import com.rxjava.rxlife.RxLife
import app.ext.dpToPxInt
import com.lorrolio.uphoto.utils.DialogHelper
import app.status.AppSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class QrCodeDialog {

    class Builder(context: Context) : BaseCenterDialog.BaseCenterDialogBuilder<Builder>(context){

        private val qrCodeView: ImageView
        private val logoThumb: ImageView
        private val logoThumbFrame: View
        private val vipTag: ImageView
        private val actionText: TextView
        private val logoToggle: LinearLayout
        private val actionRow: LinearLayout
        private val logoRow: LinearLayout
        /**
         * Target longest side in pixels: the sample size for local logo files is derived from it,
         * and remote logos are passed to Glide's override with it.
         */
        private val maxBitmapSize = 1024
        private var shareUrl = ""
        private var logoPath = ""
        private var showLogo = false
        private var isFree = false
        /**
         * Stays false until setLiveInfo or a loaded live room sets it, so the action row starts in
         * the edit state.
         */
        private var photoLive = false
        /**
         * Starts from the cached VIP level and is refreshed by saveUserInfo once the user request
         * returns a real user.
         */
        private var isVip = UserManager.getInstance().vipType > 0
        /**
         * Holds the live room's isPay value, -1 until it is loaded; it is raised to at least 0
         * before being handed to the upgrade dialog.
         */
        private var payStatus = -1
        /**
         * Zero means no live room is bound: the logo row is hidden, the logo is always drawn, the
         * live request is skipped and the edit page refuses to open.
         */
        private var liveId = 0

        init {
            setContentView(R.layout.dialog_qr_code)
            setTheme(AppSettings.ThemeColors.dialogStyle())
            setGravity(Gravity.CENTER)

            qrCodeView = findViewById(R.id.iv_qr_code)
            logoThumb = findViewById(R.id.iv_logo_thumb)
            logoThumbFrame = findViewById(R.id.fl_logo_thumb)
            vipTag = findViewById(R.id.iv_vip_tag)
            actionText = findViewById(R.id.tv_action)
            logoToggle = findViewById(R.id.ll_logo_toggle)
            actionRow = findViewById(R.id.ll_action)
            logoRow = findViewById(R.id.ll_logo_row)

            setOnClickListener(R.id.iv_close, R.id.tv_save, R.id.ll_logo_toggle, R.id.fl_logo_thumb, R.id.ll_action)
            // Runs on every show, so VIP and payment state are fetched again each time the dialog
            // reappears.
            addOnShowListener { loadLiveInfo() }
            updateActionButton()
            refreshLogo()
        }

        /**
         * A null isShowLogo keeps the current logo setting and skips the thumbnail refresh.
         */
        fun setShareUrl(shareUrl: String, isShowLogo: Boolean? = null) = apply {
            if (isShowLogo != null) {
                this.showLogo = isShowLogo
                refreshLogo()
            }
            // shareUrl is only stored once this posted block runs, so until then the save button
            // still finds it empty and reports that no code exists.
            qrCodeView.post {
                this.shareUrl = shareUrl
                val uniqueId = shareUrl
                // Local copies are taken on the main thread so the background callable works from
                // one consistent set of values.
                val showLogo = showLogo
                val logoPath = logoPath
                Observable.fromCallable {
                    // The center logo is drawn when enabled or when no live room is bound
                    val logo = if (showLogo || liveId == 0) {
                        loadLogoBitmap(logoPath)
                    } else {
                        null
                    }
                    // The size is 240dp converted to pixels; a null result from the generator
                    // becomes an error that only reaches the warning log, leaving the previous
                    // image in place.
                    QrCodeGenerator.generateQrCode(uniqueId, dpToPxInt(240), logo)
                        ?: throw IllegalStateException("二维码生成失败")
                }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(RxLife.to(getContentView()))
                    .subscribe(
                        { result ->
                            qrCodeView.setImageBitmap(result)
                        },
                        { throwable ->
                            KLog.warn("生成二维码失败: ${throwable.message}")
                        }
                    )
            }
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_close -> dismiss()
                // Saving does not reuse the on-screen bitmap but renders the code again from the
                // stored URL at 2560 pixels, with the same logo rule as the preview.
                R.id.tv_save -> {
                    val uniqueId = shareUrl
                    if (uniqueId.isEmpty()) {
                        toast("二维码未生成")
                        return
                    }
                    val showLogo = showLogo
                    val logoPath = logoPath
                    val liveId = liveId
                    Observable.fromCallable {
                        val logo = if (showLogo || liveId == 0) {
                            loadLogoBitmap(logoPath)
                        } else {
                            null
                        }
                        QrCodeGenerator.generateQrCode(uniqueId, 2560, logo)
                            ?: throw IllegalStateException("二维码生成失败")
                    }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).to(RxLife.to(getContentView()))
                        .subscribe(
                            { result ->
                                GalleryImageSaver.saveQrCode(getActivity(), result)
                                // The dialog closes 800 ms after the save call; on failure it
                                // stays open and shows a toast.
                                postDelayed(Runnable { dismiss() }, 800L)
                            },
                            { throwable ->
                                KLog.warn("保存二维码失败: ${throwable.message}")
                                toast("保存失败")
                            }
                        )
                }
                // A paid photo live sends non-VIP users to the membership web page and VIP users
                // to the upgrade flow; in every other case the edit page opens.
                R.id.ll_action -> {
                    if (isPhotoLivePaid()) {
                        if (!isVip) {
                            DialogHelper.openWebPage(
                                getActivity() as BaseActivity<*>,
                                "${ApiUrls.SERVICE_MEMBER_URL}?type=5"
                            )
                            dismiss()
                        } else {
                            dismiss()
                            fetchUserInfo()
                        }
                    } else {
                        openEditPage()
                        dismiss()
                    }
                }
            }
        }

        /**
         * The VIP tag and the upgrade label appear together, only while isPhotoLivePaid holds;
         * otherwise the tag is hidden and the label reads as edit.
         */
        private fun updateActionButton() {
            if (isPhotoLivePaid()) {
                vipTag.setVisibility(View.VISIBLE)
                actionText.setText("去升级")
            } else {
                vipTag.setVisibility(View.GONE)
                actionText.setText("编辑")
            }
        }

        /**
         * The thumbnail is dimmed to 0.7 alpha while the logo is off; it shows a local file first,
         * then a remote URL with rounded corners of 5, and otherwise the launcher icon.
         */
        private fun refreshLogo() {
            val alpha = if (showLogo) 1f else 0.7f
            logoThumbFrame.setAlpha(alpha)
            logoThumb.setAlpha(alpha)
            val path = logoPath
            if (path.isNotEmpty() && FileUtils.isFileExists(path)) {
                logoThumb.setImageBitmap(BitmapFactory.decodeFile(path))
                return
            }
            if (isHttpUrl(path)) {
                val context = getActivity() ?: return
                ImageLoaderUtils.loadRoundCorners(context, path, 5, logoThumb)
                return
            }
            logoThumb.setImageResource(R.mipmap.ic_launcher_216)
        }

        /**
         * Decodes twice: first only the bounds, then the pixels with a sample size from integer
         * division, so a 3000x2000 file gives 3000 / 1024 = 2 and decodes at about 1500x1000,
         * while anything up to 2047 pixels wide decodes at full size.
         */
        private fun decodeSampledBitmap(path: String): Bitmap? {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            // If the bounds cannot be read the sizes are negative; the floor of 1 turns that into
            // a sample size of 1 rather than zero or a negative value.
            val maxSide = maxOf(options.outWidth, options.outHeight).coerceAtLeast(1)
            val sampleSize = (maxSide / maxBitmapSize).coerceAtLeast(1)
            val opt = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
            }
            return BitmapFactory.decodeFile(path, opt)
        }

        /**
         * Called from inside the background callables; each branch falls back to the launcher
         * icon, so a missing file, a failed download or an absent activity still yields a logo.
         */
        private fun loadLogoBitmap(path: String?): Bitmap {
            if (path.isNullOrEmpty()) {
                return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
            }
            if (FileUtils.isFileExists(path)) {
                return decodeSampledBitmap(path) ?: BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
            }
            if (isHttpUrl(path)) {
                return try {
                    // The application context keeps the download from being tied to the activity,
                    // and the blocking submit().get() is allowed here only because this runs off
                    // the main thread.
                    val context = getActivity()?.applicationContext
                    if (context == null) return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
                    Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .override(maxBitmapSize)
                        .submit()
                        .get()
                } catch (e: Exception) {
                    KLog.warn("加载二维码中心logo失败: ${e.message}")
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
                }
            }
            return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_216)
        }

        /**
         * Only http and https prefixes count, matched without regard to case; empty or null paths
         * are never URLs.
         */
        private fun isHttpUrl(path: String?): Boolean {
            if (path.isNullOrEmpty()) return false
            return path.startsWith("http://", ignoreCase = true) || path.startsWith("https://", ignoreCase = true)
        }

        /**
         * Needs a positive live id, otherwise it shows a toast and returns; the current URL, logo
         * settings and photo-live flag are passed on to the edit screen.
         */
        private fun openEditPage() {
            val activity = getActivity() ?: return
            if (liveId <= 0) {
                toast("直播间信息缺失")
                return
            }
            QRCodeEditActivity.start(activity, liveId, shareUrl, showLogo, logoPath, photoLive)
        }

        /**
         * True only for a photo live whose isPay is 0, as set by loadLiveInfo or setLiveInfo.
         */
        fun isPhotoLivePaid(): Boolean {
            return photoLive && isFree
        }

        /**
         * Both requests use fallback objects instead of failing; the fallback user has id 0 and is
         * ignored by saveUserInfo, and the fallback live has isPay -1, which leaves isFree false.
         */
        private fun loadLiveInfo() {
            val lifecycleOwner = getContentView() ?: return
            val fallbackUser = UserInfoBean()
            val userRequest = HttpClient.fetchWithFallback(
                url = "srv/user/getUserinfo",
                type = UserInfoBean::class.java,
                fallback = fallbackUser
            )
            if (liveId == 0) {
                userRequest.to(RxLife.to(lifecycleOwner)).subscribe(
                    { user ->
                        saveUserInfo(user)
                    },
                    { throwable ->
                        KLog.debug(throwable.toString())
                    }
                )
                return
            }

            val fallbackLive = LiveBean().apply {
                isPay = -1
            }
            val liveRequest = HttpClient.fetchWithFallback(
                url = String.format(Locale.US, "srv/activity/baseInfo/%d", liveId),
                type = LiveBean::class.java,
                fallback = fallbackLive
            )

            // zip emits once, only after both requests have produced a value, so payment state and
            // VIP state are updated together before the button is redrawn.
            Observable.zip(userRequest, liveRequest) { user, live ->
                user to live
            }.to(RxLife.to(lifecycleOwner)).subscribe(
                { pair ->
                    val user = pair.first
                    val live = pair.second
                    saveUserInfo(user)
                    payStatus = live.isPay
                    photoLive = live.isPhotoLive
                    isFree = live.isPay == 0
                    updateActionButton()
                },
                { throwable ->
                    KLog.debug(throwable.toString())
                }
            )
        }

        /**
         * A user with id 0, such as the fallback, is skipped so it cannot overwrite the stored VIP
         * level.
         */
        private fun saveUserInfo(data: UserInfoBean) {
            if (data.id == 0) return
            val vipType = UserManager.getVipLevel(data)
            UserManager.getInstance().vipType = vipType
            isVip = vipType > 0
        }

        /**
         * The live id goes into the request path; the loaded user opens the upgrade sheet, which
         * calls upgradeLive when submitted.
         */
        private fun fetchUserInfo() {
            val activity = getActivity() as? BaseActivity<*> ?: return
            val url = String.format(Locale.US, "srv/user/getUserinfo/%d", liveId)
            HttpClient.requestActivityCached(
                activity,
                isShowLoading = true,
                url = url,
                clazz = UserInfoBean::class.java,
                callback = object : HttpClient.ResponseCallback<UserInfoBean> {
                    override fun onSuccess(data: UserInfoBean) {
                        LiveUpgradeDialog.Builder(activity)
                            .bindUserInfo(data, payStatus.coerceAtLeast(0))
                            .setActivity(activity)
                            .setListener(object : LiveUpgradeDialog.OnSubmitListener {
                                override fun onSubmit(
                                    isPay: Int,
                                    startTime: Long,
                                    endTime: Long,
                                    dialog: BaseBottomSheetDialog
                                ) {
                                    upgradeLive(isPay, startTime, endTime, dialog)
                                }
                            })
                            .show()
                    }
                }
            )
        }

        /**
         * On success it posts an upgrade_live event so other screens can refresh, then closes the
         * bottom sheet it was given; this dialog is already dismissed by then.
         */
        private fun upgradeLive(isPay: Int, startTime: Long, endTime: Long, b: BaseBottomSheetDialog) {
            val activity = getActivity() as? BaseActivity<*> ?: return
            val params = mutableMapOf(
                "startTime" to startTime,
                "endTime" to endTime,
                "isPay" to isPay
            )
            val url = String.format(Locale.US, "srv/photoActivity/upgrade/%d", liveId)
            HttpClient.requestActivityMap(
                activity,
                isShowLoading = true,
                url = url,
                clazz = String::class.java,
                params = params,
                callback = object : HttpClient.ResponseCallback<String> {
                    override fun onSuccess(data: String) {
                        toast("升级成功")
                        EventBus.getDefault().post(MessageEvent("upgrade_live"))
                        b.dismiss()
                    }
                }
            )
        }

        /**
         * The logo counts as enabled only when shareImgShow is 1 and a live id is set; for example
         * setLiveInfo(0, 1, path) leaves showLogo false, yet the code still gets a logo because
         * liveId is 0.
         */
        fun setLiveInfo(liveId: Int, shareImgShow: Int, shareImgQrPathUrl: String, isPhotoLive: Boolean = true) = apply {
            this.liveId = liveId
            this.photoLive = isPhotoLive
            this.showLogo = shareImgShow == 1 && liveId != 0
            // Visibility is set in a posted block, so it is applied after the view is laid out.
            logoRow.post {
                logoRow.setVisibility(if (liveId == 0) View.GONE else View.VISIBLE)
            }
            this.logoPath = shareImgQrPathUrl
            refreshLogo()
            // Re-renders the code so a new logo choice takes effect, but only when a share URL has
            // already been stored.
            if (shareUrl.isNotEmpty()) {
                setShareUrl(shareUrl)
            }
        }

        fun setShareTitle(shareTitle: String) = apply {
            findViewById<TextView>(R.id.tv_title).text = shareTitle
        }
    }
}
