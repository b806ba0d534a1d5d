/*
 * Shows the settings screen and routes each row tap to a navigation, a confirm dialog, a log
 * action or the debug upgrade flow. initData attaches observers to the view model's settingState,
 * clearCacheResult and logoutResult, then asks it to load settings, and each result updates row
 * texts or finishes the screen. The upgrade flow shares two fields between its steps: a check
 * stores the found info and drops any cached package path, and a finished download stores the path
 * so the next tap installs without downloading again. onDestroy calls DebugUpgradeHelper.cancelAll
 * for work started from this screen.
 */
package com.lorrolio.uphoto.ui.my.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import org.greenrobot.eventbus.EventBus
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivitySettingBinding
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.ui.activity.my.AboutActivity
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.my.user.AccountSafeActivity
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.LogWriteGroup
import com.lorrolio.uphoto.utils.DebugUpgradeHelper
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PushUtils
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.UserManager
import app.upload.UploadPipeline
import app.dialog.DebugUpgradeDialogs
import app.media.CameraConnectLogger
import app.media.FileSizeFormatter
import com.hjq.bar.OnTitleBarListener
import config.DebugConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 *    desc   : 设置界面
 */
class SettingActivity : BaseVmActivity<SettingViewModel, ActivitySettingBinding>() {

    /** 本次版本检测到的升级信息 */
    private var pendingUpgrade: DebugUpgradeHelper.DebugUpgradeInfo? = null

    /** 已下载好的安装包路径（下载完成后有值，下次点击直接安装） */
    private var downloadedApkPath: String? = null

    companion object {

        /**
         * Builds the intent for this screen and starts it from any Context.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)

            // 如果当前的 Context 不是 Activity 时，则需要加入新任务栈的标记位
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The base class takes the title bar from here, so it must exist once binding is inflated.
     */
    override fun getTitleBarView(): View = binding.mTitleBar

    /**
     * Observers are attached before loadSettings is called, so the state that call yields reaches
     * updateSettingState.
     */
    override fun initData() {
        binding.setSafe.setVisibility(View.VISIBLE)
        observeViewModel()
        viewModel.loadSettings()
    }

    /**
     * Connects the three view model streams to the UI; only successful results change anything
     * here.
     */
    private fun observeViewModel() {
        viewModel.settingState.observe(this) { state ->
            updateSettingState(state)
        }

        viewModel.clearCacheResult.observe(this) { result ->
            if (result.success) {
                // The result type picks the row to refresh, so clearing one cache never overwrites
                // the size text of the other row.
                when (result.type) {
                    SettingViewModel.CacheType.PHOTO -> {
                        binding.setCache.setRightText(result.cacheSize)
                        // After the photo cache is cleared, a ReadCameraPhotoEvent is broadcast on
                        // EventBus so subscribers can react to the emptied records.
                        EventBus.getDefault().post(ReadCameraPhotoEvent(UploadPhoto(0), 108))
                    }
                    SettingViewModel.CacheType.PHOTO_INFO -> binding.setPhotoCache.setRightText(result.cacheSize)
                }
            }
        }

        // A successful result without shouldFinish leaves the screen open; handleLogout runs only
        // when both flags are true.
        viewModel.logoutResult.observe(this) { result ->
            if (result.success && result.shouldFinish) {
                handleLogout()
            }
        }
    }

    override fun onInitData() {
        super.onInitData()
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })

        // Registers this activity as click handler for the listed ids; a new row needs its id
        // added here and a branch in onClick.
        setOnClickListener(
            R.id.setAbout,
            R.id.setSafe,
            R.id.setSetting,
            R.id.setPhotoCache,
            R.id.setCache,
            R.id.setLogWriteScope,
            R.id.setShareLog,
            R.id.setCleanLog,
            R.id.setDebugUpgrade,
            R.id.tvLoginOut
        )

        // DebugMode 或测试账号显示模拟测试区块
        if (DebugConfig.isDebugMode() || UserManager.instance.isTestAccount()) {
            binding.llSimulateUploadFail.setVisibility(View.VISIBLE)
            // Fills the scope row with the current log groups and the share row with the current
            // log file's name and size, only when the test block is shown.
            binding.setLogWriteScope.setRightText(KLog.describeWriteGroups())
            KLog.getCurrentLogFile()?.let { file ->
                binding.setShareLog.setRightText("${file.name} ${FileSizeFormatter.formatFileSizeWrapped(file.absolutePath)}")
            }
        }
    }

    /**
     * Dispatches on view id; ids not matched by a branch are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.setAbout -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.setSafe -> {
                // 判断当前应用有没有登录
                if (checkLogin(true)) {
                    AccountSafeActivity.start(this)
                }
            }
            R.id.setSetting -> PreferenceSettingFragment.open(this)
            R.id.setPhotoCache -> {
                DialogHelper.showConfirmCancelDialog(
                    this,
                    "确定清除缓存吗？",
                    "本操作将会清空所有的已读取到的照片信息缓存文件，不会删除已上传的照片。",
                    object : MessageDialog.ButtonListener {
                        override fun onCancel(dialog: BaseCenterDialog) {}
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            dialog.dismiss()
                            viewModel.clearCache(SettingViewModel.CacheType.PHOTO_INFO)

                            // Besides the view model clear, the pipeline's photo data is cleared
                            // directly, and the refresh event is posted only when
                            // isRegisteredClassesFourAvailable returns true.
                            val uploadPipeline = UploadPipeline.getInstance()
                            uploadPipeline.clearPhotoData()
                            if(uploadPipeline.isRegisteredClassesFourAvailable()) {
                                EventBus.getDefault().post(ReadCameraPhotoEvent(UploadPhoto(0), 108))
                            }
                        }
                    }
                )
            }
            R.id.setCache -> {
                DialogHelper.showConfirmCancelDialog(
                    this,
                    "确定清除缓存吗？",
                    "本操作将会清空所有直播间的本地传图记录，不会删除已上传的照片。",
                    object : MessageDialog.ButtonListener {
                        override fun onCancel(dialog: BaseCenterDialog) {}
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            dialog.dismiss()
                            viewModel.clearCache(SettingViewModel.CacheType.PHOTO)

                            // 清除图片缓存
                            ImageLoaderUtils.clearGlideCache(this@SettingActivity)

                            // Runs after the view model clear and the Glide clear, inside the same
                            // confirm callback, so cancelling the dialog leaves every store
                            // untouched.
                            UploadPipeline.getInstance().resetOriginDirReady()
                        }
                    }
                )
            }
            R.id.tvLoginOut -> {
                DialogHelper.showColoredTwoButtonDialog(
                    this,
                    "退出当前账号",
                    "确定退出吗？",
                    "取消", R.color.common_title,
                    "确认", R.color.common_confirm,
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {}
                        // Logout starts only from onCancel, the "确认" button's slot. The screen
                        // closes later, through logoutResult, once the result is both success and
                        // shouldFinish.
                        override fun onCancel(dialog: BaseCenterDialog) {
                            viewModel.prepareLogout()
                        }
                    }
                )
            }
            
            // Writes the diagnostics and the current write scope into the log before sharing, so
            // the shared file includes them.
            R.id.setShareLog -> {
                CameraConnectLogger.logDebug("用户分享日志")
                CameraConnectLogger.logShareDiagnostics()
                KLog.info("日志写入范围: ${KLog.describeWriteGroups()}")
                KLog.shareLogFile(this)
            }
            R.id.setCleanLog -> {
                // The file row is refreshed only after a delay, so the text shows the log file as
                // it is after the cleaning call.
                KLog.cleanAllLogs(this)
                // 500ms 后刷新日志文件信息
                binding.setCleanLog.postDelayed({
                    runOnUiThread {
                        KLog.getCurrentLogFile()?.let { file ->
                            binding.setShareLog.setRightText("${file.name} ${FileSizeFormatter.formatFileSizeWrapped(file.absolutePath)}")
                        }
                    }
                }, 500)
            }
            R.id.setDebugUpgrade -> onDebugUpgradeClick()
            R.id.setLogWriteScope -> showLogWriteScopeDialog()
        }
    }

    /**
     * Cancels pending upgrade work through the helper when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DebugUpgradeHelper.cancelAll()
    }

    /** Debug 升级点击：有缓存包直接安装，否则检查更新 */
    private fun onDebugUpgradeClick() {
        // 下载中时不允许重复点击
        if (DebugUpgradeHelper.isDownloading()) {
            ToastUtils.showTextToast("安装包下载中，请稍候")
            return
        }
        // A cached path is used only if the file still exists; if it was removed, the tap falls
        // back to a fresh check.
        val apk = downloadedApkPath
        if (apk != null && File(apk).isFile) {
            DebugUpgradeHelper.installApk(this, apk)
        } else {
            checkUpgrade()
        }
    }

    /** 检查更新 */
    private fun checkUpgrade() {
        // Each of the three callbacks below calls onLoadingStateChanged and rewrites the row
        // label, so the "检测中…" text never stays after a result.
        showLoading(true, isPreventTouch = false, canCancelEvenPreventTouch = false)
        binding.setDebugUpgrade.setRightText("检测中…")
        // On a new version the info is kept in pendingUpgrade and downloadedApkPath is cleared, so
        // a package from an earlier check is not installed for the new target.
        DebugUpgradeHelper.checkForUpdate(
            onNewVersion = { info ->
                onLoadingStateChanged(true)
                binding.setDebugUpgrade.setRightText("检测新版本")
                pendingUpgrade = info
                downloadedApkPath = null
                showUpgradeDialog(info)
            },
            onNoNewVersion = {
                onLoadingStateChanged(true)
                binding.setDebugUpgrade.setRightText("检测新版本")
                ToastUtils.showTextToast("外链版本低于当前版本 V${DeviceUtils.getVersionName(this)}，暂无可安装的包")
            },
            onError = { e ->
                onLoadingStateChanged(true)
                binding.setDebugUpgrade.setRightText("检测失败，点击重试")
                ToastUtils.showTextToast("检测新版本失败：${e.message}")
            }
        )
    }

    /** 弹出升级提示弹框 */
    private fun showUpgradeDialog(info: DebugUpgradeHelper.DebugUpgradeInfo) {
        // A package whose versionCode equals the running build is still offered, with a different
        // title and the same-version flag passed to the dialog.
        val isSameVersion = info.versionCode == DebugConfig.getVersionCode()
        val title = if (isSameVersion) "发现同版本安装包" else "发现新版本"
        DebugUpgradeDialogs.DebugUpgradeDialog(this)
            .withTitle(title)
            .withVersionName("目标版本：V${info.versionName} (v${info.versionCode})")
            .withReleaseTime("发布时间：${info.ctime}")
            .withUpdateLog(info.introduce)
            .withSameVersion(isSameVersion)
            .withListener(object : DebugUpgradeDialogs.UpgradeListener {
                override fun onUpgrade(dialog: BaseCenterDialog) {
                    downloadUpgrade(info)
                }
            })
            .show()
    }

    /** 下载升级包（含存储权限检查，完成后缓存 APK 路径并开始安装） */
    private fun downloadUpgrade(info: DebugUpgradeHelper.DebugUpgradeInfo) {
        // Second guard against a parallel download, for the case where the dialog's upgrade button
        // is pressed while one is already running.
        if (DebugUpgradeHelper.isDownloading()) return
        binding.setDebugUpgrade.setRightText("下载中 0%")
        // Progress is shown as an integer percent, so a fractional value such as 42.9 appears as
        // "下载中 42%"; success caches the path and installs at once, failure leaves the path unset
        // so the next tap checks again.
        DebugUpgradeHelper.downloadWithStoragePermission(
            activity = this,
            versionName = info.versionName,
            downloadUrl = info.downloadUrl,
            onProgress = { progress ->
                binding.setDebugUpgrade.setRightText("下载中 ${progress.toInt()}%")
            },
            onSuccess = { apkPath ->
                downloadedApkPath = apkPath
                binding.setDebugUpgrade.setRightText("下载完成，点击安装")
                ToastUtils.showTextToast("安装包下载完成，即将开始安装")
                DebugUpgradeHelper.installApk(this, apkPath)
            },
            onError = { e ->
                binding.setDebugUpgrade.setRightText("下载失败，点击重试")
                ToastUtils.showTextToast("安装包下载失败：${e.message}")
            }
        )
    }

    /** 弹出日志写入范围选择弹框 */
    private fun showLogWriteScopeDialog() {
        // items and groups are parallel arrays: index i in the dialog maps to groups[i], so both
        // must keep the same order and length.
        val items = arrayOf(
            "全部", "全部(不含网络)", "上传", "修图",
            "相机连接", "网络"
        )
        val groups = arrayOf(
            LogWriteGroup.ALL, LogWriteGroup.ALL_EXCEPT_NETWORK,
            LogWriteGroup.UPLOAD, LogWriteGroup.EDIT,
            LogWriteGroup.CAMERA, LogWriteGroup.NETWORK
        )
        // Example: if the current groups are {UPLOAD, CAMERA}, neither preset is present, so
        // checkedArr becomes [F,F,T,F,T,F].
        val checked = KLog.currentWriteGroups()
        val checkedArr = BooleanArray(items.size) { false }
        // 三态互斥：全部 / 全部(不含网络) / 按范围选择
        if (checked.contains(LogWriteGroup.ALL)) {
            checkedArr[0] = true
        } else if (checked.contains(LogWriteGroup.ALL_EXCEPT_NETWORK)) {
            checkedArr[1] = true
        } else {
            // 从第3项开始按具体分组位图
            for ((idx, group) in groups.withIndex()) {
                if (idx < 2) continue // groups 前2项是预设，从第3项起映射
                checkedArr[idx] = checked.contains(group)
            }
        }

        // checkedArr is changed in place by the click listener and read by the positive button, so
        // it holds the choices made in the dialog.
        val dialog = AlertDialog.Builder(this)
            .setTitle("日志保存范围")
            .setMultiChoiceItems(items, checkedArr) { dialogInterface, which, isChecked ->
                val listView = (dialogInterface as AlertDialog).listView
                // Rows 0 and 1 are the presets; checking one unchecks every other row, including
                // the other preset.
                when (which) {
                    0, 1 -> {
                        // 全部 / 全部(不含网络) 互斥：选一个其余全取消
                        if (isChecked) {
                            for (i in checkedArr.indices) {
                                checkedArr[i] = (i == which)
                                listView.setItemChecked(i, i == which)
                            }
                        } else {
                            // Unchecking a preset only clears that row; no other row is checked in
                            // its place.
                            checkedArr[which] = false
                        }
                    }
                    else -> {
                        // 具体分组：选中时取消预设，取消时直接移除
                        checkedArr[which] = isChecked
                        // Checking a specific group clears both presets in the array and in the
                        // list view; unchecking a group leaves other rows as they are.
                        if (isChecked) {
                            checkedArr[0] = false
                            checkedArr[1] = false
                            listView.setItemChecked(0, false)
                            listView.setItemChecked(1, false)
                        }
                    }
                }
            }
            .setPositiveButton("确定") { _, _ ->
                val selected = checkedArr.indices
                    .filter { checkedArr[it] }
                    .map { groups[it] }
                    .toSet()
                // Saves exactly the checked rows mapped through groups; with the example above,
                // indices 2 and 4 give {UPLOAD, CAMERA}.
                KLog.setWriteGroups(selected)
                binding.setLogWriteScope.setRightText(KLog.describeWriteGroups())
            }
            .setNegativeButton("取消", null)
            .create()
        dialog.show()
    }

    /** 更新设置状态显示 */
    private fun updateSettingState(state: SettingViewModel.SettingState) {
        // 显示或隐藏退出登录按钮
        binding.tvLoginOut.setVisibility(if (state.isLogin) View.VISIBLE else View.GONE)

        // 更新缓存大小显示
        binding.setCache.setRightText(state.cacheSize)
        // Both size rows come from the same state object, so they refresh together whenever
        // settingState emits.
        binding.setPhotoCache.setRightText(state.photoCacheSize)
    }

    /** 处理退出登录 */
    private fun handleLogout() {
        // 注销推送
        val mobPhone = UserManager.instance.mobPhone!!
        // An empty phone number skips the push unregister call but not the rest of the logout.
        if (mobPhone.isNotEmpty()) {
            PushUtils.unregisterPush(this, mobPhone)
        }

        // On Huawei devices the Huawei push unregister runs on the IO dispatcher, and the logout
        // event and finish run on Main only after it returns; the return keeps them from running a
        // second time below.
        if (DeviceUtils.isHuawei()) {
            // 注销华为推送功能，为了避免阻塞主线程，放到子线程中执行
            lifecycleScope.launch(Dispatchers.IO) {
                PushUtils.unregisterHuaweiPush(this@SettingActivity)
                withContext(Dispatchers.Main) {
                    EventBus.getDefault().post(LoginInfoBean(false))
                    // 返回到首页
                    finish()
                }
            }
            return
        }

        // The path for devices not matched by isHuawei: post the logged-out LoginInfoBean, then
        // close the screen.
        EventBus.getDefault().post(LoginInfoBean(false))
        // 返回到首页
        finish()
    }
}
