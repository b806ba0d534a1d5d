/*
 * Shows a bottom sheet with a five-column row of share targets and, when asked, a second row of
 * extra actions for a live room. Callers set the public fields, normally through show, before the
 * dialog appears. onViewCreated builds both item lists from those fields, and onItemClick routes
 * each tap by which RecyclerView raised it. Platform items go through shareToPlatform to a UMeng
 * ShareAction, the two items without a platform copy the link or open QrCodeDialog, and extra
 * actions start other screens. The share fields are written to and read back from the
 * saved-instance Bundle so they survive recreation, but shareListener is not saved.
 */
package com.lorrolio.uphoto.ui.dialog

import com.arc.fast.immersive.ImmersiveDialogConfig
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.ActivityTracker
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ShareMoreBean
import com.lorrolio.uphoto.entity.events.UserTaskEvent
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.home.CameraAdapterActivity
import com.lorrolio.uphoto.ui.activity.home.FeedBackActivity
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity
import com.lorrolio.uphoto.ui.activity.work.upload.FtpUploadActivity
import com.lorrolio.uphoto.ui.activity.work.upload.OtgUploadActivity
import com.lorrolio.uphoto.ui.adapter.BaseAdapter
import com.lorrolio.uphoto.ui.adapter.ShareAdapter
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.my.setting.PreferenceSettingFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.PhotoStringUtils
import com.lorrolio.uphoto.utils.ToastUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 分享
 */
class LiveShareBottomDialog : BaseBottomDialog(),
    BaseAdapter.ItemClickListener, View.OnClickListener {

    /**
     * Tags each extra-action item so onItemClick can dispatch on it. The int value travels with
     * the constant but is not read in this class. An item tagged NONE falls into the empty else
     * branch, so tapping it only dismisses the dialog.
     */
    enum class MoreOperation(val value: Int) {
        NONE(0), QUALITY(1), CAMERA(2), FEEDBACK(3), SETTING(4)
    }

    /**
     * 当前直播间
     */
    var liveId: Int? = null

    /**
     * 更多操作
     */
    var isMoreOperation: Boolean = false

    /**
     * 是否支持图片上传
     */
    var isPhotoUpload: Boolean = false

    /**
     * 分享标题
     */
    var shareTitle: String? = null

    /**
     * 分享描述
     */
    var shareDescription: String? = null

    /**
     * 分享图片
     */
    var shareImageUrl: String? = null

    /**
     * 分享链接
     */
    var shareUrl: String? = null

    /**
     * 是否使用配置分享
     */
    var shareImgShow: Int = 1

    /**
     * 配置的二维码照片Logo
     */
    var shareImgQrPathUrl: String? = null

    /**
     * 分享事件监听
     */
    var shareListener: UMShareListener? = null

    /**
     * Adapter for the five share targets. It is assigned in onViewCreated only when a context is
     * available, and onItemClick reads it to turn the tapped position back into an item.
     */
    private lateinit var mAdapter: ShareAdapter

    /**
     * Adapter for the extra actions. It is assigned only when isMoreOperation is true, which is
     * also the only case in which rv_more_list gets an adapter and can report clicks.
     */
    private lateinit var mMoreAdapter: ShareAdapter

    override fun getImmersiveConfig(): ImmersiveDialogConfig {
        return ImmersiveDialogConfig.createBottomDialogConfig()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }

    /**
     * Both lists share this listener, so it dispatches on the id of the RecyclerView that was
     * tapped. Every tap in the share list is followed by the SHARE stat report and dismissal.
     * Every tap in the extra list starts its screen and then dismisses.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (recyclerView?.id) {
            R.id.rv_share_list -> {
                val item = mAdapter.getItem(position) as ShareMoreBean
                // Items with a platform go to shareToPlatform. The QR code and link items have no
                // platform, so they are told apart by position.
                if (item.sharePlatform != null) {
                    shareToPlatform(item.sharePlatform)
                } else {
                    // The link item is last in the list built in onViewCreated. With five items
                    // the link is position 4 and the QR code position 3, so any other position
                    // without a platform opens the QR dialog.
                    if (position == mAdapter.getDataSize() - 1) {
                        //链接
                        DeviceUtils.copyToClipboard(requireContext(), shareUrl, "分享链接复制成功")
                    } else {
                        //二维码
                        activity?.let {
                            // Without a title the QR dialog is not shown, but the report and
                            // dismissal below still run.
                            shareTitle?.let { title ->
                                QrCodeDialog
                                    .Builder(it)
                                    .setShareTitle(title)
                                    .setLiveInfo(liveId ?: 0, shareImgShow, shareImgQrPathUrl ?: "", isPhotoUpload)
                                    .setShareUrl(shareUrl!!)
                                    .show()
                            }
                        }
                    }
                }
                // The cast requires the host activity to be a BaseActivity. The report also runs
                // when shareToPlatform returned early because WeChat is not installed.
                val mainActivity = activity as BaseActivity<*>
                AppStatReporter.fetchUserInfoThenTrack(
                    mainActivity,
                    "SHARE"
                )
                dismiss()
            }
            R.id.rv_more_list -> {
                val item = mMoreAdapter.getItem(position) as ShareMoreBean
                when (item.operation) {
                    // liveId is forced non-null here. The QUALITY entry is only added when
                    // isPhotoUpload is set.
                    MoreOperation.QUALITY -> {
                        //管理
                        PhotosManagerActivity.start(requireActivity(), liveId!!, false)
                    }
                    MoreOperation.CAMERA -> {
                        //适配机型
                        CameraAdapterActivity.start(requireActivity())
                    }
                    MoreOperation.FEEDBACK -> {
                        //反馈
                        FeedBackActivity.start(requireActivity())
                    }
                    MoreOperation.SETTING -> {
                        //设置
                        PreferenceSettingFragment.open(requireActivity())
                    }
                    else -> {}
                }
                dismiss()
            }
        }
    }

    /**
     * Builds a UMWeb from the share fields and hands it to ShareAction for the chosen platform.
     * For the two WeChat targets it first asks the WeChat SDK whether the app is installed. If it
     * is not, the method shows a toast and returns without sharing; otherwise it posts
     * UserTaskEvent(4) on the default EventBus and goes on to share.
     */
    fun shareToPlatform(sharePlatform: SHARE_MEDIA) {
        KLog.debug("开始分享 ${sharePlatform.name}")
        if (sharePlatform == SHARE_MEDIA.WEIXIN || sharePlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            val wxapi = WXAPIFactory.createWXAPI(App.getContext(), "YOUR_WECHAT_APP_ID")
            if (!wxapi.isWXAppInstalled) {
                ToastUtils.showTextToast("请先安装微信")
                return
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(UserTaskEvent(4))
            }
        }
        val umShareLink = UMWeb(shareUrl)
        umShareLink.title = shareTitle
        // HTML is stripped from the description only when it is non-empty; otherwise the UMWeb
        // description is left unset.
        if (!shareDescription.isNullOrEmpty()) {
            umShareLink.description= PhotoStringUtils.stripHtmlOptionalWhitespace(shareDescription, false)
        }
        // Dismisses here only when there is no callback. When called from onItemClick, the dialog
        // is dismissed after this method returns in either case.
        if (shareListener == null) {
            dismiss()
        }
        // The thumbnail is built from the image URL with the fragment's activity as context.
        umShareLink.setThumb(UMImage(activity, shareImageUrl))
        ShareAction(activity).run {
            setPlatform(sharePlatform)
            withMedia(umShareLink)
            setCallback(shareListener)
            share()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        // Only tvCancel is registered in onViewCreated, so other ids are ignored.
        if (view.id == R.id.tvCancel) {
            dismiss()
        }
    }

    /**
     * Restores the fields that onSaveInstanceState wrote, using the same keys. shareListener is
     * not in the Bundle, so after recreation it stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // A null liveId was saved as 0, so takeIf turns 0 back into null. A real id of 0
            // therefore also comes back as null.
            liveId = savedInstanceState.getInt("liveId")
                .takeIf { it != 0 }
            isMoreOperation = savedInstanceState.getBoolean("isMoreOperation")
            isPhotoUpload = savedInstanceState.getBoolean("isPhotoUpload")
            shareTitle = savedInstanceState.getString("shareTitle")
            shareDescription = savedInstanceState.getString("shareDescription")
            shareImageUrl = savedInstanceState.getString("shareImageUrl")
            shareUrl = savedInstanceState.getString("shareUrl")
            // The default of 1 matches the field default when the key is absent.
            shareImgShow = savedInstanceState.getInt("shareImgShow", 1)
            shareImgQrPathUrl = savedInstanceState.getString("shareImgQrPathUrl")
        }
    }

    /**
     * Saves every share field except shareListener. show sets these fields after construction, so
     * a recreated fragment can only get them back from this Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("liveId", liveId ?: 0)
        outState.putBoolean("isMoreOperation", isMoreOperation)
        outState.putBoolean("isPhotoUpload", isPhotoUpload)
        outState.putString("shareTitle", shareTitle)
        outState.putString("shareDescription", shareDescription)
        outState.putString("shareImageUrl", shareImageUrl)
        outState.putString("shareUrl", shareUrl)
        outState.putInt("shareImgShow", shareImgShow)
        outState.putString("shareImgQrPathUrl", shareImgQrPathUrl)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: onItemClick treats the last position as the link item, so no entry
        // may come after it.
        val shareTools: MutableList<ShareMoreBean> = mutableListOf(
            ShareMoreBean(loadDrawable(R.drawable.umeng_socialize_wechat), "微信", SHARE_MEDIA.WEIXIN),
            ShareMoreBean(
                loadDrawable(R.drawable.umeng_socialize_wxcircle),
                "朋友圈",
                SHARE_MEDIA.WEIXIN_CIRCLE
            ),
            ShareMoreBean(loadDrawable(R.drawable.umeng_socialize_sina), "新浪", SHARE_MEDIA.SINA),
            ShareMoreBean(loadDrawable(R.drawable.icon_share_qr_code), "二维码", null),
            ShareMoreBean(loadDrawable(R.drawable.icon_share_link), "链接", null)
        )

        // If there is no context, both adapters stay uninitialized and no click listener is set.
        context?.let { mContext ->
            mAdapter = ShareAdapter(mContext)
            mAdapter.setData(shareTools)
            mAdapter.setItemClickListener(this)
            // Five columns fit all five share targets on one row.
            val linearLayoutManager = GridLayoutManager(mContext, 5)
            view.findViewById<RecyclerView>(R.id.rv_share_list).apply {
                layoutManager = linearLayoutManager
                adapter = mAdapter
            }
            setClickListeners(view, R.id.tvCancel)
            if (isMoreOperation) {
                //更多操作
                view.findViewById<AppCompatTextView>(R.id.tvMore).visibility = View.VISIBLE
                val moreOperations: MutableList<ShareMoreBean> = ArrayList()
                // Each tracked upload activity inserts the 适配机型 entry at index 0, ahead of the
                // fixed entries.
                if (ActivityTracker.getInstance()
                        .containsActivity(OtgUploadActivity::class.java)
                ) {
                    moreOperations.add(
                        0,
                        ShareMoreBean(
                            mContext.getDrawable(R.drawable.icon_more_camera),
                            "适配机型",
                            operation = MoreOperation.CAMERA
                        )
                    )
                }
                if (ActivityTracker.getInstance()
                        .containsActivity(FtpUploadActivity::class.java)) {
                    moreOperations.add(
                        0,
                        ShareMoreBean(
                            mContext.getDrawable(R.drawable.icon_more_camera),
                            "适配机型",
                            operation = MoreOperation.CAMERA
                        )
                    )
                }
                // Feedback and settings are always appended after any camera entry.
                moreOperations += listOf(
                    ShareMoreBean(
                        mContext.getDrawable(R.drawable.icon_more_feedback),
                        "反馈有礼",
                        operation = MoreOperation.FEEDBACK
                    ),
                    ShareMoreBean(
                        mContext.getDrawable(R.drawable.icon_more_setting),
                        "偏好设置",
                        operation = MoreOperation.SETTING
                    )
                )
                // This insert at index 0 runs last, so 管理 ends up first. For example, with
                // isPhotoUpload true and only OtgUploadActivity tracked, the list is 管理, 适配机型,
                // 反馈有礼, 偏好设置.
                if (isPhotoUpload) {
                    moreOperations.add(
                        0,
                        ShareMoreBean(
                            mContext.getDrawable(R.drawable.icon_photo_manager),
                            "管理",
                            operation = MoreOperation.QUALITY
                        )
                    )
                }
                mMoreAdapter = ShareAdapter(mContext)
                mMoreAdapter.setData(moreOperations)
                mMoreAdapter.setItemClickListener(this)
                view.findViewById<RecyclerView>(R.id.rv_more_list).apply {
                    layoutManager = GridLayoutManager(mContext, 5)
                    adapter = mMoreAdapter
                }
            }
        }
    }

    companion object {
        /**
         * Copies the arguments into the new dialog's fields before calling show, so onViewCreated
         * sees them. The dialog is shown with the companion class name as its tag and returned so
         * callers can keep a reference.
         */
        @JvmStatic
        fun show(
            manager: FragmentManager, liveId: Int? = null, isMoreOperation: Boolean = false,
            isImageUpload: Boolean = false, shareTitle: String,
            shareDescription: String,
            shareImageUrl: String,
            shareUrl: String,
            shareImgShow: Int = 1,
            shareImgQrPathUrl: String? = "",
            shareListener: UMShareListener
        ): LiveShareBottomDialog {
            KLog.debug("shareUrl = $shareUrl, shareImgShow=$shareImgShow, logo=$shareImgQrPathUrl")
            val dialog = LiveShareBottomDialog()
            dialog.liveId = liveId
            dialog.isMoreOperation = isMoreOperation
            dialog.isPhotoUpload = isImageUpload
            dialog.shareTitle = shareTitle
            dialog.shareDescription = shareDescription
            dialog.shareImageUrl = shareImageUrl
            dialog.shareUrl = shareUrl
            dialog.shareImgShow = shareImgShow
            dialog.shareImgQrPathUrl = shareImgQrPathUrl
            dialog.shareListener = shareListener
            dialog.show(manager, Companion::class.java.name)
            return dialog
        }

        /**
         * Share-only variant that relies on show's defaults: no live id, no extra actions, no
         * photo upload, and shareImgShow 1.
         */
        @JvmStatic
        fun showSimple(
            manager: FragmentManager,
            shareTitle: String,
            shareDescription: String,
            shareImageUrl: String,
            shareUrl: String,
            shareListener: UMShareListener
        ): LiveShareBottomDialog {
            return show(
                manager,
                shareTitle = shareTitle,
                shareDescription = shareDescription,
                shareImageUrl = shareImageUrl,
                shareUrl = shareUrl,
                shareListener = shareListener,
            )
        }
    }
}
