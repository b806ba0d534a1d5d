/*
 * Drives the multi-select SD card photo page for the uploading state. It marks the page as
 * UPLOADING before the base class's first-resume logic runs. It then reacts to base-class
 * callbacks: on empty it clears both adapters and hides the sticky date header. For single or
 * batch photo events it hands the photos to the base uploadPhoto/uploadPhotos routines, and only
 * when they complete does it report UPLOADING and the current selected count to uploadListener.
 * newInstance packs the page ids into the arguments bundle and attaches the listener.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.PhotoListUtils

/**
 * SD卡图片上传界面
 */
class SdCardUploadingFragment : BaseSdCardUploadFragment() {

    /**
     * Returning false keeps the base class in multi-select mode for this page.
     */
    override fun isSingleMode(): Boolean = false

    /**
     * The lint warning is suppressed because the whole list is cleared, so a full refresh is
     * intended.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onEmpty() {
        KLog.debug("${SdCardUploadingFragment::class.java.simpleName}: 未检索到照片句柄，可能没照片，清理数据")
        // The photo list and the date-group list are cleared together so no date header remains
        // without photos; the safe calls skip adapters that are not yet created.
        photoAdapter?.data?.clear()
        photoAdapter?.notifyDataSetChanged()
        dateAdapter?.data?.clear()
        dateAdapter?.notifyDataSetChanged()
        // With no date groups left, the sticky header would show stale content, so it is hidden.
        binding.mStickyHeadContainer.visibility = View.GONE
    }

    override fun onFirstResume() {
        // Set before super so the base first-resume logic already sees the UPLOADING state.
        pageState = PageState.UPLOADING
        super.onFirstResume()
    }

    override fun onPhotoDeleted(photo: UploadPhoto) {
        // 更新UI状态
        uploadPhoto(photo, object : PhotoSizeListener {
            override fun onComplete() {
                // The selected count is read inside onComplete, so the listener gets the count
                // after the photo has been processed.
                uploadListener?.onPageStateChanged(PageState.UPLOADING, getSelectedCount())
            }

        })
    }

    /**
     * 批量添加照片
     */
    override fun onPhotosRemoved(photos: MutableList<UploadPhoto>) {
        KLog.debug("onAddPhotoItems: photos.size = ${photos.size}")
        // Counters are reset once per batch, before the photos are processed.
        PhotoListUtils.resetMissCounters()
        uploadPhotos(photos, object : PhotoSizeListener {
            override fun onComplete() {
                KLog.debug("onAddPhotoItems: 添加成功")
                // 批量渲染 dump
                photoAdapter?.let { a ->
                    KLog.debug(
                        "UploadTabDbg",
                        "SdCardUploadingFragment batchAdd n=${photos.size} active=${getSelectedCount()} ${a.dumpState()}"
                    )
                }
                // As in the single-photo path, the state is reported only after the whole batch
                // completes.
                uploadListener?.onPageStateChanged(PageState.UPLOADING, getSelectedCount())
            }
        })
    }

    companion object {

        /**
         * 获取 Fragment
         */
        fun newInstance(
            activityId: Int,
            albumId: Int,
            isVip: Boolean,
            userId: Int,
            fileType: Int,
            listener: PhotoPageView
        ): SdCardUploadingFragment {
            // The listener is stored only as a field, not in the arguments bundle.
            SdCardUploadingFragment().let {
                val bundle = Bundle().apply {
                    // 活动id
                    putInt("liveId", activityId)
                    // 设置专辑 id
                    putInt("albumId", albumId)
                    // 是否是VIP用户
                    putBoolean("isVip", isVip)
                    // 用户ID
                    putInt("userId", userId)
                    // Read back by the base class under the same key as the other arguments.
                    putInt("fileType", fileType)
                }
                it.arguments = bundle
                // 设置监听对象
                it.uploadListener = listener
                return it
            }
        }
    }
}
