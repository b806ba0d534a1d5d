/*
 * Decides which photos of a multi-selection can still be uploaded. execute returns photos
 * unchanged unless the connection state is DISCONNECTED. In that case it ignores photos, fetches
 * each handle in partition.handlers again from the camera manager, and keeps only results that
 * exist and have a readable local path. onSuccess passes a non-empty list to uploadSelected and
 * shows the expired-cache toast for an empty one.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback

/**
 * 断开连接时在后台重新校验所选照片是否仍可读，结果回到主线程：
 * 有可用照片则交给 dispatchConnectedUpload，全部失效则提示。
 */
class MultiRecheckCallback(
    private val photos: List<UploadPhoto>,
    private val partition: OneClickUploadHelper.SelectionPartition,
    private val fragment: BaseOtgUploadFragment
) : TaskCallback<List<UploadPhoto>> {
    override fun execute(): List<UploadPhoto> {
        // 未处于断开状态时原样返回
        if (OtgConnState.current() != OtgConnState.DISCONNECTED) return photos
        val hs = partition.handlers
        val alive = ArrayList<UploadPhoto>()
        for (h in hs) {
            val live: UploadPhoto? = fragment.mCameraManager.getPhotoInfo(h)
            if (live != null && PhotoEditPaths.hasReadableLocalPath(live)) alive.add(live)
        }
        KLog.debug(
            "OtgDisconnect",
            "multiRecheck thread=" + Thread.currentThread().getName() + " popup=" + partition.cachedSize + " alive=" + alive.size
        )
        // 仅保留按当前句柄重新取得且可读的照片
        return alive
    }

    override fun onSuccess(alive: List<UploadPhoto>?) {
        // Once the fragment is detached, all UI work is skipped, because getString and showing a
        // toast need an attached fragment.
        if (!fragment.isAdded()) return
        val list = if (alive != null) alive else ArrayList<UploadPhoto>()
        if (list.isEmpty()) {
            fragment.showToast(fragment.getString(OtgOfflineText.cacheExpiredToastRes))
            return
        }
        // The connection state is read again here, so it can differ from the state execute saw;
        // the flag is true once the device is no longer DISCONNECTED.
        fragment.uploadSelected(list, OtgConnState.current() != OtgConnState.DISCONNECTED)
    }

    override fun onError(e: Throwable) {
        KLog.error("OtgDisconnect", "confirmMulti: " + e.message)
        if (!fragment.isAdded()) return
        fragment.showToast(fragment.getString(OtgOfflineText.cacheExpiredToastRes))
    }
}
