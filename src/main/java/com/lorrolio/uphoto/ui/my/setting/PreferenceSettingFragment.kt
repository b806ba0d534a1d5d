/*
 * Settings screen that shows an AppSettingViewModel state in switches and row labels, and sends
 * user changes back to that view model. initData observes settingState and clearCacheResult, then
 * asks the view model to load the settings. Each emitted state is pushed into the views by
 * applySettingState. onFirstResume registers the click ids and switch listeners, and onClick opens
 * the matching dialog, browser page or activity for the tapped view. The switch listeners are set
 * in two places, onFirstResume and applySettingState, with the same lambdas, so a change to one
 * must be repeated in the other.
 */
package com.lorrolio.uphoto.ui.my.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import org.greenrobot.eventbus.EventBus

import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentAppSettingBinding
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.work.edit.UrlComposeDownloadActivity
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.dialog.UploadPhotoSettingDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoSettingDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.my.order.compose.ComposeMyOrderListActivity
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.VideoCompressSize
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ImageLoaderUtils

import app.upload.UploadPipeline

import app.dialog.AutoCleanCacheDialogs

import com.hjq.bar.OnTitleBarListener

import config.DebugConfig

/**
 * 设置功能
 */
class PreferenceSettingFragment : BaseVmFragment<AppSettingViewModel, FragmentAppSettingBinding>() {
    /**
     * Both observers are bound to viewLifecycleOwner, so LiveData removes them when the fragment's
     * view is destroyed and they touch binding only while it exists.
     */
    private fun observeViewModel() {
        viewModel.settingState.observe(viewLifecycleOwner) { state -> applySettingState(state) }
        // A failed cache clear leaves the cache row label unchanged; on success the row shows the
        // size carried by the result.
        viewModel.clearCacheResult.observe(viewLifecycleOwner) { result ->
            if (result.success) binding.setPhotoCache.setRightText(result.cacheSize)
        }
    }

    /**
     * Views are matched by identity against the binding, and a view with no branch here is
     * ignored.
     */
    override fun onClick(view: View) {
        if (view === binding.sbUploadPhoto) {
            X5BrowserWhiteActivity.startBrowser(hostActivity, ApiUrls.TRANSMISSION_PICTURE_URL)
        } else if (view === binding.sbUploadPhotoSet) {
            // activity is null once the fragment is detached, so the dialog is shown only while it
            // is attached.
            activity?.let { act ->
                act.supportFragmentManager.let { mgr ->
                    UploadPhotoSettingDialog.show(mgr, object : UploadPhotoSettingDialog.CompressSizeListener {
                        override fun onCompressSizeSelected(compressSize: CompressSize) {
                            viewModel.setImageCompressSize(compressSize)
                            // The chosen size is always saved first, and only RAW also shows the
                            // warning dialog.
                            if (compressSize == CompressSize.RAW) {
                                DialogHelper.showRawUploadAlert(requireActivity())
                            }
                        }
                    })
                }
            }
        } else if (view === binding.sbUploadVideoSet) {
            activity?.let { act ->
                act.supportFragmentManager.let { mgr ->
                    UploadVideoSettingDialog.Launcher.create(mgr,
                        object : UploadVideoSettingDialog.SizeSelectListener {
                            override fun onSizeSelected(compressSize: VideoCompressSize) {
                                viewModel.setVideoCompressSize(compressSize)
                            }
                        })
                }
            }
        } else if (view === binding.setAutoCleanCache) {
            // Before the first state arrives settingState.value is null, so the preselected hours
            // fall back to the value stored in AppPreferences.
            activity?.let { act ->
                AutoCleanCacheDialogs.AutoCleanCacheDialog(act)
                    .withSelectedHours(viewModel.settingState.value?.autoCleanCacheHours
                        ?: AppPreferences.getInstance().autoCleanCacheHours)
                    .withListener(object : AutoCleanCacheDialogs.OnHoursSelectedListener { override fun onHoursSelected(hours: Int) = viewModel.setAutoCleanCacheHours(hours) })
                    .show()
            }
        } else if (view === binding.setPhotoCache) {
            DialogHelper.showClearCacheDialog(hostActivity, "确定清除缓存吗？",
                "本操作将会清空所有的已读取到的照片信息缓存文件，不会删除已上传的照片。", object : MessageDialog.ButtonListener {
                    override fun onCancel(dialog: BaseCenterDialog) = Unit
                    // On confirm the dialog is closed, the view model clears its cache, the upload
                    // pipeline drops its photo data, and a ReadCameraPhotoEvent is posted on the
                    // default EventBus for its subscribers; cancel does nothing.
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        dialog.dismiss()
                        viewModel.clearCache()
                        UploadPipeline.getInstance().clearPhotoData()
                        EventBus.getDefault().post(ReadCameraPhotoEvent(UploadPhoto(0), 108))
                    }
                })
        } else if (view === binding.setGlideCache) {
            // The toast follows the call directly and does not depend on its outcome.
            ImageLoaderUtils.clearGlideCache(hostActivity)
            showToast("清除成功")
        } else if (view === binding.llUrlComposeDebugClick) {
            UrlComposeDownloadActivity.start(hostActivity)
        } else if (view === binding.llH5WebglEditDebugClick) {
            // Opens a page bundled in the app's assets folder, with its title read from string
            // resources.
            X5BrowserWhiteActivity.startBrowser(hostActivity,
                "file:///android_asset/h5_webgl_edit/index.html",
                getString(R.string.h5_webgl_edit_debug_title))
        } else if (view === binding.llComposeMyOrderDebugClick) {
            startActivity(Intent(hostActivity, ComposeMyOrderListActivity::class.java))
        }
    }

    /**
     * Settings produced by loadSettings come back through settingState and are applied by
     * applySettingState.
     */
    override fun initData() {
        observeViewModel()
        viewModel.loadSettings()
    }

    override fun onFirstResume() {
        setStatusBar(R.color.white, true, binding.mTitleBar)
        // Only ids registered here and below are routed to onClick, so a new clickable row needs
        // both a registration and a branch there.
        setOnClickListener(
            R.id.sbUploadPhoto,
            R.id.sbUploadPhotoSet,
            R.id.sbUploadVideoSet,
            R.id.setAutoCleanCache,
            R.id.setGlideCache
        )
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                hostActivity.finish()
            }
        })
        setOnClickListener(R.id.setPhotoCache)
        binding.sbPhotoReadCache.setOnCheckedChangeListener { button, isChecked -> viewModel.setPhotoReadCache(isChecked) }
        // Turning the OTG origin cache off also stops origin prefetch in the upload pipeline at
        // once; turning it on only saves the flag.
        binding.sbOtgOriginCache.setOnCheckedChangeListener { button, isChecked ->
            viewModel.setOtgOriginCache(isChecked)
            if (!isChecked) {
                UploadPipeline.getInstance().stopOriginPrefetch(true)
            }
        }
        binding.sbOTG.setOnCheckedChangeListener { button, isChecked -> viewModel.setOtgShock(isChecked) }
        binding.sbFTP.setOnCheckedChangeListener { button, isChecked -> viewModel.setFtpShock(isChecked) }
        binding.sbSimulateUploadFail.setOnCheckedChangeListener { button, isChecked -> viewModel.setSimulateUploadFail(isChecked) }
        // The debug block is visible only when DebugConfig reports debug and the user manager
        // reports a test account; otherwise GONE keeps it out of the layout.
        val isDebug =
            DebugConfig.isDebug() && com.lorrolio.uphoto.utils.UserManager.getInstance().isTestAccount()
        binding.llDebug.setVisibility(if (isDebug) View.VISIBLE else View.GONE)
        setOnClickListener(R.id.llUrlComposeDebugClick)
        setOnClickListener(R.id.llH5WebglEditDebugClick)
        setOnClickListener(R.id.llComposeMyOrderDebugClick)
    }

    /**
     * Each switch's listener is removed before setChecked and restored after, so applying a loaded
     * value does not call the view model setter again; without this, loading an off OTG origin
     * cache would also call stopOriginPrefetch.
     */
    fun applySettingState(state: AppSettingViewModel.SettingState) {
        binding.sbPhotoReadCache.setOnCheckedChangeListener(null)
        binding.sbPhotoReadCache.setChecked(state.photoReadCache)
        binding.sbPhotoReadCache.setOnCheckedChangeListener { button, isChecked -> viewModel.setPhotoReadCache(isChecked) }
        binding.sbOtgOriginCache.setOnCheckedChangeListener(null)
        binding.sbOtgOriginCache.setChecked(state.otgOriginCache)
        binding.sbOtgOriginCache.setOnCheckedChangeListener { button, isChecked ->
            viewModel.setOtgOriginCache(isChecked)
            if (!isChecked) {
                UploadPipeline.getInstance().stopOriginPrefetch(true)
            }
        }
        binding.sbOTG.setOnCheckedChangeListener(null)
        binding.sbOTG.setChecked(state.otgShock)
        binding.sbOTG.setOnCheckedChangeListener { button, isChecked -> viewModel.setOtgShock(isChecked) }
        binding.sbFTP.setOnCheckedChangeListener(null)
        binding.sbFTP.setChecked(state.ftpShock)
        binding.sbFTP.setOnCheckedChangeListener { button, isChecked -> viewModel.setFtpShock(isChecked) }
        binding.sbSimulateUploadFail.setOnCheckedChangeListener(null)
        binding.sbSimulateUploadFail.setChecked(state.simulateUploadFail)
        binding.sbSimulateUploadFail.setOnCheckedChangeListener { button, isChecked -> viewModel.setSimulateUploadFail(isChecked) }
        // A null compress size leaves the current right-hand text as it is, while the auto clean
        // label and the cache size are overwritten on every state.
        state.imageCompressSize?.let { binding.sbUploadPhotoSet.setRightText(it.sDesc.toString()) }
        state.videoCompressSize?.let { binding.sbUploadVideoSet.setRightText(it.title) }
        binding.setAutoCleanCache.setRightText(AutoCleanCacheDialogs.labelFor(state.autoCleanCacheHours))
        binding.setPhotoCache.setRightText(state.cacheSize)
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            val bundle = Bundle()
            FragmentsActivity.launchWithBundle(context, PreferenceSettingFragment::class.java, bundle)
        }
    }
}
