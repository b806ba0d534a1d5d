/*
 * Runs two flows for a live event: picking a fast-upload mode for an album, and choosing what to
 * create based on the user's entitlements. For uploads, fetchPhotoSpaceConfig checks the
 * photo-space quota and either opens a purchase dialog or calls fetchAlbumsAndShowDialog. That
 * method batches three requests, whose results AlbumLoadCallback collects by type before it shows
 * FastUploadDialog. The chosen QuickPassModel goes to launchUploadByMode, which requests the
 * matching permissions; each permission callback ends by opening one upload activity and, when
 * isFinish is set, finishing the caller. For creation, openCreateChooser batches a user-info and a
 * space-flow request and passes the results to buildCreateChooseDialog. That method launches a
 * create page directly, shows a toast, or returns a builder for the caller to show.
 */
package com.lorrolio.uphoto.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.LiveSpaceBean
import com.lorrolio.uphoto.entity.StsActivityConfingBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.UserSpaceFlowBean
import com.lorrolio.uphoto.entity.VideoAlbumBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.work.CreatePhotoActivity
import com.lorrolio.uphoto.ui.activity.work.CreateVideoLiveActivity
import com.lorrolio.uphoto.ui.activity.work.upload.FtpUploadActivity
import com.lorrolio.uphoto.ui.activity.work.upload.LocalUploadV2Activity
import com.lorrolio.uphoto.ui.activity.work.upload.OtgUploadActivity
import com.lorrolio.uphoto.ui.activity.work.upload.SdCardUploadActivity
import com.lorrolio.uphoto.ui.dialog.FastUploadDialog
import com.lorrolio.uphoto.ui.dialog.FastUploadDialog.QuickPassModel
import com.lorrolio.uphoto.ui.dialog.LiveAlbumDialog
import com.lorrolio.uphoto.ui.dialog.LiveCreateChooseDialog
import com.lorrolio.uphoto.ui.dialog.VideoPartitionDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.my.realname.compose.ComposeRealNameActivity
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.dialog.RealNameDialogs
import app.dialog.StorageFullDialogs
import app.error.ErrorInfo
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ToastUtils.showTextToast
import app.status.RequestAction
import app.upload.UploadPipeline
import java.util.Locale

class LiveUploadUtils {
    companion object {

        /**
         * Observer for the three-request batch built in fetchAlbumsAndShowDialog. onNext stores
         * each result by its runtime type, so the order in which results arrive does not matter.
         * onFinish then reads whatever was stored and decides between the upload dialog and a
         * toast.
         */
        private class AlbumLoadCallback(
            private val liveSpaceBean: LiveSpaceBean,
            private val activity: BaseActivity<*>,
            private val liveBean: LiveBean,
            private val isFinish: Boolean
        ) : HttpClient.RequestObserver {

            /**
             * Stays uninitialised unless a non-empty AlbumBean list arrives, which is why onFinish
             * checks isInitialized before reading it.
             */
            private lateinit var albumList: MutableList<AlbumBean>
            /**
             * Starts as an empty list, so the dialog still gets a list when the video-group
             * request yields nothing usable.
             */
            private var videoAlbums: MutableList<VideoAlbumBean> = mutableListOf()
            /**
             * Uninitialised when the upload-config request yields nothing; onFinish then passes
             * null to bindSpaceInfo.
             */
            private lateinit var stsLiveConfigBean: StsActivityConfingBean

            override fun onNext(any: Any?) {
                if(any == null) return
                if(any is MutableList<*>){
                    // A list result is told apart by its first element's runtime class, because
                    // the element type is erased. An empty list matches neither branch and leaves
                    // its field as it was.
                    if (any.isNotEmpty() && any[0] is AlbumBean) {
                        // An unchecked cast. Only the first element's class is checked, so the
                        // list is assumed to be uniform.
                        albumList = any as MutableList<AlbumBean>
                    } else if (any.isNotEmpty() && any[0] is VideoAlbumBean) {
                        videoAlbums = any as MutableList<VideoAlbumBean>
                    }
                } else if(any is StsActivityConfingBean){
                    stsLiveConfigBean = any
                    // Writes process-wide state on the UploadPipeline singleton as soon as the
                    // config arrives, before the dialog exists. An uploadType of 2 marks the
                    // upload request, and an stsAbroad of 1 turns copy-only mode on. Any other
                    // value passes false.
                    UploadPipeline.getInstance().markUploadRequest(stsLiveConfigBean.uploadType == 2)
                    UploadPipeline.getInstance().setCopyOnlyMode(
                        stsLiveConfigBean.stsAbroad == 1
                    )
                }
            }

            override fun onFinish() {
                // an empty album list is never stored by onNext
                if(::albumList.isInitialized && albumList.isNotEmpty()){
                    // A string comparison, so only the exact text "-1.0" counts; "-1" or "-1.00"
                    // would give false. The same test, negated, decides isShowSpaceInfo in
                    // openCreateChooser.
                    val withChunkSpace =
                        liveSpaceBean.photoSpace.total == "-1.0"
                    // The builder receives both album lists and the space info, and its listener
                    // carries withChunkSpace forward into the upload launch.
                    FastUploadDialog.Builder(activity)
                        .setAlbums(albumList, videoAlbums, liveBean)
                        .setActivity(activity)
                        .bindSpaceInfo(
                            withChunkSpace,
                            liveBean.userId,
                            liveSpaceBean,
                            if (::stsLiveConfigBean.isInitialized) stsLiveConfigBean else null
                        )
                        .setListener(FastUploadSelectCallback(
                            activity,
                            liveBean,
                            withChunkSpace,
                            isFinish
                        ))
                        .show()
                } else {
                    // Shown whenever no album list was stored: the album request yielded an empty
                    // list, failed, or produced nothing.
                    showTextToast("请先创建相册分区！")
                }
            }

            /**
             * A nested class rather than an inner one, so it holds no reference to
             * AlbumLoadCallback. Everything it needs is passed in through the constructor.
             */
            private class FastUploadSelectCallback(
                private val activity: BaseActivity<*>,
                private val liveBean: LiveBean,
                private val withChunkSpace: Boolean,
                private val isFinish: Boolean
            ) : FastUploadDialog.UploadListener {
                override fun onUploadConfirm(
                    m: QuickPassModel,
                    albumId: Int,
                    albumName: String,
                    dialog: BaseBottomSheetDialog
                ) {
                    // withChunkSpace is passed positionally into launchUploadByMode's isVip
                    // parameter. From there it travels as isVip to every upload activity.
                    launchUploadByMode(
                        m,
                        activity,
                        liveBean,
                        albumId,
                        albumName,
                        withChunkSpace,
                        isFinish
                    )
                    // Dismissed right after launchUploadByMode returns. Permission requests may
                    // still be pending at that point, so the dialog closes before their callbacks
                    // run.
                    dialog.dismiss()
                }
            }
        }

        /**
         * Entry point of the upload flow. Either warning branch opens the purchase dialog and
         * stops; only when neither applies are the albums fetched. Example: with isConsumeTimes 0,
         * total "-1.0" and warning 1, neither branch matches and the albums are fetched. The same
         * values with total "500.0" open the purchase dialog instead.
         */
        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun fetchPhotoSpaceConfig(
            ac: BaseActivity<*>,
            liveBean: LiveBean,
            isFinish: Boolean = false,
        ) {
            // String.format uses Locale.US for these %d path segments, so they stay ASCII digits.
            // The segments are the live id, then the user id.
            HttpClient.requestActivityCached(
                ac,
                false,
                url = String.format(Locale.US, "srv/activity-photo-space-config/app/%d/%d", liveBean.id, liveBean.userId),
                clazz = LiveSpaceBean::class.java,
                callback = object : HttpClient.ResponseCallback<LiveSpaceBean> {
                    override fun onSuccess(data: LiveSpaceBean) {
                        if (data.activityPhotoSpace.isConsumeTimes == 1 && data.activityPhotoSpace.warning == 1) {
                            Companion.showPurchaseDialog(ac)
                        } else if (data.photoSpace.total != "-1.0" &&
                            data.photoSpace.warning == 1
                        ) {
                            Companion.showPurchaseDialog(ac)
                        } else {
                            fetchAlbumsAndShowDialog(ac, liveBean, data, isFinish)
                        }
                    }

                    override fun onRequestError(
                        error: ErrorInfo,
                        action: RequestAction
                    ) {
                        // A failure is only logged. The user gets no dialog and no toast, and the
                        // flow stops here.
                        KLog.error(error.errorMsg)
                    }
                }
            )
        }

        /**
         * Public, so a caller that already holds a LiveSpaceBean can skip the quota check in
         * fetchPhotoSpaceConfig. The network check runs before any request is built, so an offline
         * call only shows a toast.
         */
        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun fetchAlbumsAndShowDialog(ac: BaseActivity<*>, liveBean: LiveBean, liveSpaceBean: LiveSpaceBean, isFinish: Boolean = false) {
            if (!NetworkUtils.isConnected()) {
                showTextToast("网络连接不可用，请检查网络设置！")
                return
            }
            // Requests the live event's album list, the same path showLiveAlbumDialog uses.
            val albumRequest = HttpClient.fetchList(
                false,
                String.format(Locale.US, "srv/activity/%d/activityAlbum/app", liveBean.id),
                clazz = AlbumBean::class.java
            )

            // Requests the short-video groups; their results become videoAlbums in
            // AlbumLoadCallback.
            val videoAlbumRequest = HttpClient.fetchList(false, String.format(
                        Locale.US, "srv/short-video-group/list/%d", liveBean.id
                    ), clazz = VideoAlbumBean::class.java
            )

            // Requests the upload config, whose uploadType and stsAbroad fields set UploadPipeline
            // flags in onNext.
            val stsRequest = HttpClient.fetchWithParams(
                false,
                String.format(Locale.US, "srv/activity-config/upload/%d", liveBean.id),
                clazz = StsActivityConfingBean::class.java
            )

            // All three requests share one observer tied to the activity. onFinish assumes every
            // onNext call has already happened.
            HttpClient.subscribeActivityBatch(
                ac,
                arrayOf(albumRequest, videoAlbumRequest, stsRequest),
                AlbumLoadCallback(liveSpaceBean, ac, liveBean, isFinish)
            )
        }

        /**
         * Both buttons lead to a web page through an input dialog. onUpdate opens the membership
         * page, and onBuy opens the capacity page.
         */
        private fun showPurchaseDialog(ac: BaseActivity<*>) {
            StorageFullDialogs.StorageFullDialog(ac).withListener(object : StorageFullDialogs.StorageFullListener {
                override fun onUpdate() {
                    Companion.showMemberShipChoice(ac)
                }

                override fun onBuy() {
                    Companion.showUploadChoice(ac)
                }
            }).show()
        }

        /**
         * Shows the album picker only after the list loads successfully. No error callback is
         * given, so on failure nothing is shown.
         */
        @JvmStatic
        fun showLiveAlbumDialog(ac: BaseActivity<*>, liveId: Int, albumId:Int, listener: LiveAlbumDialog.AlbumSelectListener) {
            HttpClient.requestActivityWithCache(
                ac,
                true,
                url = String.format(Locale.US, "srv/activity/%d/activityAlbum/app", liveId),
                clazz = AlbumBean::class.java,
                callback = object : HttpClient.ListRequestCallback<AlbumBean> {
                    override fun onSuccess(list: MutableList<AlbumBean>) {
                        LiveAlbumDialog.show(ac.supportFragmentManager, albumId, liveId, list, listener)
                    }

                }
            )
        }

        /**
         * Same pattern as showLiveAlbumDialog, but it loads short-video groups and opens
         * VideoPartitionDialog.
         */
        @JvmStatic
        fun showVideoPartitionDialog(ac: BaseActivity<*>, liveId: Int, albumId:Int, listener: VideoPartitionDialog.OnAlbumSelectedListener) {
            HttpClient.requestActivityWithCache(ac, true, url = String.format(
                        Locale.US, "srv/short-video-group/list/%d", liveId
                    ), clazz = VideoAlbumBean::class.java, callback = object : HttpClient.ListRequestCallback<VideoAlbumBean> {
                    override fun onSuccess(list: MutableList<VideoAlbumBean>) {
                        VideoPartitionDialog.newInstance(ac.supportFragmentManager, albumId, liveId, list, listener)
                    }
                }
            )
        }

        /**
         * A successful check does nothing, since UploadCheckCallback.onSuccess is empty. Only an
         * error reaches the user, through activity.showError.
         */
        fun checkShortVideoUpload(ac: BaseActivity<*>, liveId: Int) {
            HttpClient.requestActivityCached(
                ac,
                url = String.format(Locale.US, "srv/photo/shortVideo/uploadCheck/%d", liveId),
                clazz = String::class.java,
                callback = UploadCheckCallback(ac)
            )
        }

        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun showUploadChoice(ac: BaseActivity<*>) {
            // The string the input dialog hands back, which may be null, becomes the browser's
            // cookie argument.
            DialogHelper.showInputDialog(ac) { s: String? ->
                openWebPage(ac, s)
            }
        }

        private fun openWebPage(activity: BaseActivity<*>, s: String?) {
            // Opens the capacity page with the default title and the given string as cookie.
            X5BrowserWhiteActivity.startBrowser(activity, ApiUrls.SERVICE_CAPACITY_URL, cookie = s)
        }

        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun showMemberShipChoice(ac: BaseActivity<*>) {
            DialogHelper.showInputDialog(ac) {s:String? ->
                openMembershipPage(ac, s)
            }
        }

        private fun openMembershipPage(activity: BaseActivity<*>, s: String?) {
            // Appends "?type=5" to the membership URL and passes the title and the cookie string
            // positionally.
            X5BrowserWhiteActivity.startBrowser(
                activity, ApiUrls.SERVICE_MEMBER_URL + "?type=5", "会员服务", s
            )
        }

        /**
         * Entry point of the create flow. The network check and the sub-account shortcut both
         * return before any request. Otherwise the batch results feed buildCreateChooseDialog, and
         * a non-null builder is shown.
         */
        @JvmStatic
        fun openCreateChooser(
            context: Context,
            fragment: BaseFragment<*>,
            bean: LiveBean?,
            photoLive: String,
            dialogTag: String,
            isShowLiveCreateDialog: Boolean,
            onDialogBuilderCreated: ((LiveCreateChooseDialog.Builder) -> Unit)? = null,
            onDialogDismiss: (() -> Unit)? = null,
            onUserInfoReceived: ((UserInfoBean?, UserSpaceFlowBean?) -> Unit)? = null
        ) {
            if (!NetworkUtils.isConnected()) {
                showTextToast("网络连接不可用，请检查网络设置！")
                return
            }
            // When a sub-account creates a photo live, the entitlement lookup is skipped.
            // CreatePhotoActivity launches with create type 3 and the account's company id. A null
            // bean passes -1 as the live id and false as the last flag.
            if (UserInfoManager.getInstance().isSubAccount() && photoLive == "1") {
                CreatePhotoActivity.launch(
                    context,
                    "创建相册", false, 3, false,
                    UserInfoManager.getInstance().getCompanyId(),
                    bean?.id ?: -1,
                    dialogTag,
                    bean != null
                )
                return
            }
            // The batch is tied to the fragment. Its two results are told apart by type in onNext,
            // so their order does not matter.
            HttpClient.subscribeFragmentBatch(
                fragment,
                arrayOf(
                    HttpClient.fetchWithParams(
                        false,
                        "srv/user/getUserinfo",
                        clazz = UserInfoBean::class.java
                    ),
                    HttpClient.fetchWithParams(
                        false,
                        "srv/user/fluxAndPhotoSpace",
                        clazz = UserSpaceFlowBean::class.java
                    )
                ), object : HttpClient.RequestObserver {
                    // Filled by onNext and read in onFinish. Either one stays null if its request
                    // yields nothing.
                    var userInfo: UserInfoBean? = null
                    var userSpaceFlow: UserSpaceFlowBean? = null

                    override fun onFinish() {
                        // Runs before any check, so the caller receives the results even when no
                        // dialog follows, and even when both are null.
                        onUserInfoReceived?.invoke(userInfo, userSpaceFlow)
                        // A null userInfo also fails this test and lands in the real-name branch,
                        // just like an uncertified user.
                        if (userInfo != null && userInfo!!.photoCertificationStatus) {
                            // 计算实际容量状态
                            val spaceFlow = userSpaceFlow ?: return
                            // A total of exactly "-1.0" hides the space info. Any other string,
                            // including "-1", shows it.
                            val isShowSpaceInfo =
                                spaceFlow.photoSpace.total != "-1.0"

                            val createDialog = buildCreateChooseDialog(
                                context,
                                userInfo!!,
                                spaceFlow,
                                isShowSpaceInfo,
                                bean,
                                photoLive,
                                dialogTag,
                                isShowLiveCreateDialog,
                                onDialogBuilderCreated,
                                onDialogDismiss
                            )
                            // A null builder means buildCreateChooseDialog has already launched a
                            // page, shown a toast or decided on nothing, so there is nothing to
                            // show.
                            createDialog?.show()
                        } else {
                            DialogHelper.showRealNameDialog(
                                context,
                                object : RealNameDialogs.RealNameListener {
                                    override fun onConfirm(dialog: BaseCenterDialog) {
                                        // Starts real-name verification first and then dismisses
                                        // the prompt.
                                        ComposeRealNameActivity.start(context)
                                        dialog.dismiss()
                                    }
                                })
                        }
                    }

                    override fun onNext(any: Any?) {
                        if (any is UserSpaceFlowBean) {
                            userSpaceFlow = any
                        } else if (any is UserInfoBean) {
                            userInfo = any
                            // Logs only the id, on arrival of the user-info result.
                            KLog.info("userId: " + any.id)
                        }
                    }
                }
            )
        }

        /**
         * Returns a builder for the caller to show, or null when the method has already handled
         * the request itself. It launches a create page directly when the dialog is not forced and
         * photoSpace.status is 0. With a live bean present it returns null, showing a toast for
         * status 1 or 2. With no bean in that case, it returns the builder.
         */
        @JvmStatic
        fun buildCreateChooseDialog(
            context: Context,
            userInfoBean: UserInfoBean,
            data: UserSpaceFlowBean,
            isShowSpaceInfo: Boolean,
            bean: LiveBean?,
            photoLive: String,
            dialogTag: String,
            isShowLiveCreateDialog: Boolean,
            onDialogBuilderCreated: ((LiveCreateChooseDialog.Builder) -> Unit)? = null,
            onDialogDismiss: (() -> Unit)? = null
        ): LiveCreateChooseDialog.Builder? {
            // The builder is built in full before any decision, so the listener and dismiss hook
            // are in place whichever path follows.
            val dialogBuilder: LiveCreateChooseDialog.Builder = LiveCreateChooseDialog.Builder(context)
                .setUserInfo(userInfoBean, photoLive)
                .setSpaceFlow(data, isShowSpaceInfo)
                .setListener(
                    CreateChooseCallback(
                        userInfoBean,
                        context,
                        bean,
                        dialogTag
                    )
                )
                .setOnDismissListener { onDialogDismiss?.invoke() }
            // The hook runs even when this method then launches a page or returns null, so changes
            // it makes to the builder may never be shown.
            onDialogBuilderCreated?.invoke(dialogBuilder)
            // The direct path: computes createTypePhoto and createTypeVideo from the entitlements
            // itself instead of letting the dialog choose.
            if (!isShowLiveCreateDialog && data.photoSpace.status == 0) {
                var isPersonalPhoto = false
                var isTimesLive = false
                var createTypePhoto = 0
                // Defaults: createTypePhoto 0 and createTypeVideo 4 when no entitlement below
                // changes them.
                var createTypeVideo = 4
                val photoPersonalEmpower = userInfoBean.userPhotoEmpower
                // Resolves to the basic due date, or 0 when the empowerment or its date is missing
                // or zero.
                val photoBasicDueDate = if (photoPersonalEmpower?.photoBasicDueDate ?: 0L != 0L) {
                    photoPersonalEmpower?.photoBasicDueDate ?: 0L
                } else {
                    0L
                }

                // A basic due date that is set and not earlier than the user's currentTime gives
                // 2. The checks below may still raise it to 1 or 3.
                if (photoBasicDueDate != 0L && photoBasicDueDate >= userInfoBean.currentTime) {
                    createTypePhoto = 2
                }

                // 个人版会员
                val photoLicenseType = photoPersonalEmpower?.photoLicenseType ?: 0
                val photoDueDate = photoPersonalEmpower?.photoDueDate ?: 0L
                val photoPersonalDueDate = photoPersonalEmpower?.photoPersonalDueDate ?: 0L
                // Remaining uses, or 0 when there is no personal empowerment.
                val surplusTimes = photoPersonalEmpower?.getSurplusTimes() ?: 0

                // The first matching branch wins. Licence type 1 with a due date gives 1 and not
                // times-based. Type 1 with only a personal due date gives 1 and personal. Type 2
                // with uses left gives 1 and times-based, but only if the basic date did not
                // already give 2. Example: type 2, 3 uses left, basic date in the future keeps 2
                // and isTimesLive false.
                if (photoLicenseType == 1 && photoDueDate != 0L) {
                    isTimesLive = false
                    createTypePhoto = 1
                } else if (photoLicenseType == 1 && photoPersonalDueDate != 0L) {
                    isPersonalPhoto = true
                    createTypePhoto = 1
                } else if (photoLicenseType == 2 && surplusTimes != 0 && createTypePhoto != 2) {
                    isTimesLive = true
                    createTypePhoto = 1
                }

                // 企业版会员
                val companyEmpower = userInfoBean.companyEmpower
                if (companyEmpower != null) {
                    // Compares against companyEmpower's own currentTime, not
                    // userInfoBean.currentTime. When the company date is later, type 3 overrides
                    // every value set above.
                    if (companyEmpower.saasDueDate > companyEmpower.currentTime) {
                        createTypePhoto = 3
                    }
                }

                // 视频直播套餐
                val userEmpower = userInfoBean.userEmpower
                if (userEmpower != null) {
                    // Every branch sets 5; the order only decides which log line is written. If no
                    // branch matches, createTypeVideo keeps 4.
                    if (userEmpower.fullviewCompanyDueDate > userInfoBean.currentTime) {
                        createTypeVideo = 5
                        KLog.debug("企业版会员")
                    } else if (userEmpower.fullviewDueDate > userInfoBean.currentTime) {
                        createTypeVideo = 5
                        KLog.debug("尊享版会员")
                    } else if (userEmpower.fullviewRemainingTimes > 0 || userEmpower.fullviewLimitTimes > 0) {
                        createTypeVideo = 5
                        KLog.debug("尊享版场次")
                    } else if (userEmpower.flagshipDueDate > userInfoBean.currentTime) {
                        createTypeVideo = 5
                        KLog.debug("旗舰版会员")
                    } else if (userEmpower.flagshipRemainingTimes > 0 || userEmpower.flagshipLimitTimes > 0) {
                        createTypeVideo = 5
                        KLog.debug("旗舰版场次")
                    }
                }

                // A photoLive of "1" launches photo creation; any other value launches video
                // creation.
                if (photoLive == "1") {
                    var saasCompanyId = 0L
                    if (createTypePhoto == 3) {
                        // The !! holds here because type 3 is only assigned inside the
                        // companyEmpower null check above.
                        saasCompanyId = companyEmpower!!.companyId
                    }
                    KLog.debug("createTypePhoto = $createTypePhoto, isTimesLive = $isTimesLive")
                    CreatePhotoActivity.launch(
                        context, "创建相册", isPersonalPhoto,
                        createTypePhoto, isTimesLive, saasCompanyId,
                        if (bean != null) bean.id else -1,
                        dialogTag, bean != null
                    )
                } else {
                    CreateVideoLiveActivity.launch(context, createTypeVideo, dialogTag)
                }
                // Null tells openCreateChooser that a page has already been launched and there is
                // no dialog to show.
                return null
            }
            // Reached when the dialog is forced or status is not 0. With a bean set, the method
            // always returns null. Only statuses 2 and 1 show a toast; for example, a forced
            // dialog with status 0 returns null silently.
            if (bean != null) {
                if (data.photoSpace.status == 2) {
                    showTextToast("账号已冻结" + data.photoSpace.day + "天,不可复制")
                } else if (data.photoSpace.status == 1) {
                    showTextToast("账号存储超额" + data.photoSpace.day + "天,不可复制")
                }
                return null
            }
            return dialogBuilder
        }

        /**
         * Grant path for SD_CARD_PHOTO: opens the SD-card upload page for images. A denial shows
         * only a toast.
         */
        private class ImagePermissionCallback(
            private val activity: Activity,
            private val liveBean: LiveBean,
            private val albumId: Int,
            private val albumName: String,
            private val isVip: Boolean,
            private val isFinish: Boolean
        ) : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                Companion.openSdCardUpload(
                    activity, liveBean, albumId, albumName, isVip, FileType.IMAGE, isFinish
                )
            }

            override fun onDenied(deniedList: List<IPermission>) {
                showTextToast("读写权限已被拒绝，请打开授权，以便上传图片到云相册")
            }
        }

        /**
         * Same as ImagePermissionCallback, but for SD_CARD_VIDEO, opening the page for videos.
         */
        private class VideoPermissionCallback(
            private val activity: Activity,
            private val liveBean: LiveBean,
            private val albumId: Int,
            private val albumName: String,
            private val isVip: Boolean,
            private val isFinish: Boolean
        ) : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                Companion.openSdCardUpload(
                    activity, liveBean, albumId, albumName, isVip, FileType.VIDEO, isFinish
                )
            }

            override fun onDenied(deniedList: List<IPermission>) {
                showTextToast("权限申请已被拒绝，请打开授权，以便上传视频到云相册")
            }
        }

        /**
         * First step of LOCAL_PHOTO. After the pick-photo permissions are granted, it asks for a
         * further permission if one is needed. Only that second grant, through
         * LocalPhotoCaptureAction, opens the local upload page.
         */
        private class LocalPhotoPermissionCallback(
            private val activity: Activity,
            private val liveBean: LiveBean,
            private val albumId: Int,
            private val albumName: String,
            private val isVip: Boolean,
            private val isFinish: Boolean
        ) : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                KLog.debug("本地照片上传")

                PhotoPermissionHelper.requestPickPhotoPermissionIfNeeded(
                    activity,
                    LocalPhotoCaptureAction(
                        activity,
                        liveBean,
                        albumId,
                        albumName,
                        isVip,
                        isFinish
                    )
                )
            }

            override fun onDenied(deniedList: List<IPermission>) {
                showTextToast("图片读取或相机权限申请已被拒绝，请打开授权，以便上传图片到云相册")
            }
        }

        /**
         * Unlike its siblings, the constructor takes liveBean before activity; the call in
         * launchUploadByMode matches this order.
         */
        private class LocalVideoPermissionCallback(
            private val liveBean: LiveBean, private val activity: Activity, private val albumId: Int,
            private val albumName: String, private val isVip: Boolean,
            private val isFinish: Boolean
        ) : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                // The video entitlement is checked only after the permissions are granted, so a
                // live without video upload still triggers the permission prompt.
                if (liveBean.isCanUploadVideo) {
                    Companion.openLocalUploadPage(
                        activity, liveBean, albumId, albumName, isVip, FileType.VIDEO, isFinish
                    )
                } else {
                    showTextToast("当前版本不支持短视频上传，\n请升级到基础版以上版本")
                }
            }
        }

        /**
         * Second step of the LOCAL_PHOTO chain, which opens the local upload page for images.
         */
        private class LocalPhotoCaptureAction(
            private val activity: Activity, private val liveBean: LiveBean,
            private val albumId: Int, private val albumName: String, private val isVip: Boolean,
            private val isFinish: Boolean
        ) : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                Companion.openLocalUploadPage(
                    activity, liveBean, albumId, albumName, isVip, FileType.IMAGE, isFinish
                )
            }
        }

        /**
         * Callback for checkShortVideoUpload; it surfaces only errors.
         */
        private class UploadCheckCallback(
            private val activity: BaseActivity<*>
        ) : HttpClient.ResponseCallback<String> {
            override fun onRequestError(error: ErrorInfo, action: RequestAction) {
                activity.showError(error.errorMsg)
            }

            override fun onSuccess(data: String) {
            }
        }

        /**
         * Listener for the create-choice dialog. Index 0 creates a photo live; any other index
         * creates a video live with the type the dialog reports.
         */
        private class CreateChooseCallback(
            private val userInfo: UserInfoBean,
            private val context: Context,
            private val bean: LiveBean?,
            private val dialogTag: String
        ) : LiveCreateChooseDialog.OnCreateChooseListener {
            override fun onChooseCreate(
                index: Int, isPersonalPhoto: Boolean, createTypePhoto: Int, createTypeVideo: Int,
                isTimesLive: Boolean, dialog: BaseBottomSheetDialog
            ) {
                KLog.debug("createTypePhoto = $createTypePhoto, isTimesLive = $isTimesLive")
                if (index == 0) {
                    var saasCompanyId: Long = 0
                    // Sub-account status takes precedence, so its company id is used even when the
                    // dialog reports a type other than 3.
                    if (UserInfoManager.getInstance().isSubAccount()) {
                        saasCompanyId = UserInfoManager.getInstance().getCompanyId()
                    } else if (createTypePhoto == 3) {
                        // Precondition: the dialog reports type 3 only when
                        // userInfo.companyEmpower is set; otherwise the !! throws.
                        saasCompanyId = userInfo.companyEmpower!!.companyId
                    }
                    CreatePhotoActivity.launch(
                        context, "创建相册", isPersonalPhoto, createTypePhoto, isTimesLive,
                        saasCompanyId,
                        if (bean != null) bean.id else -1,
                        dialogTag, bean != null
                    )
                } else {
                    CreateVideoLiveActivity.launch(context, createTypeVideo, dialogTag)
                }
            }
        }

        /**
         * Handles only the OTG and FTP modes, after any storage permission is settled; every other
         * mode falls through to the empty else. Only the video variants check isCanUploadVideo.
         */
        private fun dispatchUploadByMode(fastUploadMode: QuickPassModel, ac: Activity, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean, isFinish: Boolean) {
            when(fastUploadMode) {
                QuickPassModel.OTG_PHOTO -> {
                    Companion.openOtgUpload(ac, liveBean, albumId, albumName, isVip, FileType.IMAGE, isFinish)
                }
                QuickPassModel.OTG_VIDEO -> {
                    if (liveBean.isCanUploadVideo) {
                        Companion.openOtgUpload(ac, liveBean, albumId, albumName, isVip, FileType.VIDEO, isFinish)
                    } else {
                        showTextToast("当前版本不支持短视频上传，\n请升级到基础版以上版本")
                    }
                }
                QuickPassModel.FTP_PHOTO -> {
                    Companion.openFtpUpload(ac, liveBean, albumId, albumName, isVip, FileType.IMAGE, isFinish)
                }
                QuickPassModel.FTP_VIDEO -> {
                    KLog.debug("FTP_VIDEO")
                    if (liveBean.isCanUploadVideo) {
                        Companion.openFtpUpload(ac, liveBean, albumId, albumName, isVip, FileType.VIDEO, isFinish)
                    } else {
                        showTextToast("当前版本不支持短视频上传，\n请升级到基础版以上版本")
                    }
                }
                else -> {}
            }
        }

        /**
         * Maps each fast-upload mode to its permission request. SD-card and local modes each use
         * their own callback. For OTG and FTP modes, either storage permission is requested first
         * or dispatchUploadByMode runs at once. Unlisted modes only write a log line.
         */
        private fun launchUploadByMode(
            fastUploadMode: QuickPassModel, ac: Activity, liveBean: LiveBean, albumId: Int,
            albumName: String, isVip: Boolean, isFinish: Boolean
        ) {
            KLog.debug("fastUploadMode: $fastUploadMode")
            when (fastUploadMode) {
                QuickPassModel.SD_CARD_PHOTO -> {
                    PhotoPermissionHelper.requestPickPhotoPermissions(
                        ac, ImagePermissionCallback(ac, liveBean, albumId, albumName, isVip, isFinish)
                    )
                }
                QuickPassModel.SD_CARD_VIDEO -> {
                    PhotoPermissionHelper.requestPickVideoPermissions(
                        ac, VideoPermissionCallback(ac, liveBean, albumId, albumName, isVip, isFinish)
                    )
                }
                QuickPassModel.OTG_PHOTO,
                QuickPassModel.OTG_VIDEO,
                QuickPassModel.FTP_PHOTO,
                QuickPassModel.FTP_VIDEO -> {
                    KLog.debug("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT)
                    // When isAndroid13OrLater() returns true, the storage request is skipped and
                    // the mode is dispatched at once. Otherwise FastUploadPermissionCallback
                    // dispatches it after the grant.
                    if (DeviceUtils.isAndroid13OrLater()) {
                        dispatchUploadByMode(
                            fastUploadMode,
                            ac,
                            liveBean,
                            albumId,
                            albumName,
                            isVip,
                            isFinish
                        )
                    } else {
                        PhotoPermissionHelper.requestStoragePermissions(
                            ac,
                            "本应用需要获取您的读写权限，以保证图片或视频正常上传到云相册",
                            FastUploadPermissionCallback(
                                fastUploadMode, ac, liveBean, albumId, albumName, isVip, isFinish
                            )
                        )
                    }
                }
                // LOCAL_PHOTO starts a two-step permission chain: LocalPhotoPermissionCallback,
                // then LocalPhotoCaptureAction.
                QuickPassModel.LOCAL_PHOTO -> {
                    PhotoPermissionHelper.requestPickPhotoPermissions(
                        ac, LocalPhotoPermissionCallback(
                            ac, liveBean, albumId, albumName, isVip, isFinish
                        )
                    )
                }
                QuickPassModel.LOCAL_VIDEO -> {
                    // The rationale string is passed to requestVideoPermissions; the live's video
                    // entitlement is checked only after the grant.
                    PhotoPermissionHelper.requestVideoPermissions(
                        ac,
                        "本应用需要读写权限、相机权限、音视频权限，才可进行视频录制，用于上传视频、视频是直播",
                        LocalVideoPermissionCallback(
                            liveBean, ac, albumId, albumName, isVip, isFinish
                        )
                    )
                }
                else -> {
                    KLog.debug("缓存照片上传")
                }
            }
        }

        /**
         * Carries the mode through the storage permission request, so a grant ends in the same
         * dispatch as the Android 13+ path.
         */
        private class FastUploadPermissionCallback(
            private val model: QuickPassModel,
            private val activity: Activity,
            private val liveBean: LiveBean,
            private val albumId: Int,
            private val albumName: String,
            private val isVip: Boolean,
            private val isFinish: Boolean
        ) : PhotoPermissionHelper.PermissionCallback {
            override fun onGranted() {
                Companion.dispatchUploadByMode(
                    model, activity, liveBean, albumId, albumName, isVip, isFinish
                )
            }

            override fun onDenied(deniedList: List<IPermission>) {
                showTextToast("读写权限已被拒绝，请打开授权，以便上传图片、视频到云相册")
            }
        }

        /**
         * Each open* helper starts its page first and finishes the caller afterwards, only when
         * isFinish is true. isFinish comes unchanged from fetchPhotoSpaceConfig and defaults to
         * false.
         */
        private fun openSdCardUpload(
            ac: Activity, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean,
            fileType: FileType, isFinish: Boolean
        ) {
            SdCardUploadActivity.launch(
                ac,
                liveBean,
                albumId,
                albumName,
                isVip,
                fileType
            )
            if (isFinish) ac.finish()
        }

        /**
         * FTP variant of the same launch-then-maybe-finish order.
         */
        private fun openFtpUpload(
            ac: Activity, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean,
            fileType: FileType, isFinish: Boolean
        ) {
            FtpUploadActivity.launch(ac, liveBean, albumId, albumName, isVip, fileType)
            if (isFinish) {
                ac.finish()
            }
        }

        /**
         * OTG variant of the same launch-then-maybe-finish order.
         */
        private fun openOtgUpload(
            ac: Activity, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean,
            fileType: FileType, isFinish: Boolean
        ) {
            OtgUploadActivity.launch(
                ac,
                liveBean,
                albumId,
                albumName,
                isVip,
                fileType
            )
            if (isFinish) ac.finish()
        }

        /**
         * Reached from both local callbacks; fileType picks image or video on the same page.
         */
        private fun openLocalUploadPage(
            ac: Activity, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean,
            fileType: FileType, isFinish: Boolean
        ) {
            LocalUploadV2Activity.launch(
                ac,
                liveBean,
                albumId,
                albumName,
                isVip,
                fileType
            )
            if (isFinish) ac.finish()
        }
    }
}
