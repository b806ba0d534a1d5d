/*
 * Lists the OTG photos that still wait for upload. onUploadStopped takes mCameraManager's photos,
 * sorts them and keeps those the manager reports as active. It then builds photoList and dateList
 * with PhotoListUtils inside a ThumbnailSaver task on singleThreadScheduler. The task's onSuccess
 * pushes both lists into photoAdapter and dateAdapter and reports UN_UPLOAD with the selected
 * count. The single-photo and batch callbacks pass their photos to uploadPhoto and uploadPhotoList
 * and report the count when those complete. onEmpty clears both adapters and hides the sticky
 * header.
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
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.PhotoListUtils
import upload.listener.TaskCallback
import app.media.ThumbnailSaver

class OtgUnUploadFragment : BaseOtgUploadFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            liveId: Int,
            albumId: Int,
            isVip: Boolean,
            userId: Int,
            fileType: Int,
            listener: PhotoPageView?,
        ): OtgUnUploadFragment {
            KLog.debug("albumId = $albumId")
            val fragment = OtgUnUploadFragment()
            val bundle = Bundle()
            bundle.putInt("liveId", liveId)
            bundle.putInt("albumId", albumId)
            bundle.putBoolean("isVip", isVip)
            bundle.putInt("userId", userId)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            fragment.setListener(listener)
            // The page state is set here at creation time, and onFirstResume sets UN_UPLOAD again
            // before the base resume.
            fragment.updatePageState(PageState.UN_UPLOAD)
            return fragment
        }
    }

    //region 回调接口
    override fun onUploadStopped(isStop: Boolean) {
        // t0 covers the whole flow. The logged deltas split it into background list building and
        // main-list apply time.
        val t0 = System.currentTimeMillis()
        KLog.debug(
            "BatchApplyDbg",
            "UnUpload.1.addOtgPhotosInfo start isStop=$isStop photosSize=${mCameraManager.photoListSize} thread=${Thread.currentThread().name}",
        )
        // The sticky header is shown before loading starts, and onEmpty hides it again when no
        // photos are found.
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        // singleThreadScheduler is assigned in onFirstResume, so this path expects that method to
        // have run first.
        ThumbnailSaver.runOn(this, singleThreadScheduler, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                val tIo = System.currentTimeMillis()
                val photos = mCameraManager.photos
                // sort() reorders the list returned by mCameraManager.photos in place. The copy
                // below keeps that order only if the second read returns the same list.
                photos.sort()
                // Only photos that mCameraManager reports as active reach the cache.
                val unUploadPhotos = mCameraManager.photos.toMutableList().filter { photo ->
                    mCameraManager.isPhotoActive(photo)
                }
                // photoList, dateList and calendar are fields shared with onSuccess. For example,
                // with 10 photos of which 7 are active, the log shows unUpload=7/10 and the cache
                // is built from those 7.
                PhotoListUtils.buildPhotoCache(unUploadPhotos, photoList, dateList, calendar)
                KLog.debug(
                    "BatchApplyDbg",
                    "UnUpload.2.io done unUpload=${unUploadPhotos.size}/${mCameraManager.photoListSize} cache=${photoList.size} dates=${dateList.size} ioMs=${System.currentTimeMillis() - tIo} sinceStartMs=${System.currentTimeMillis() - t0}",
                )
                // The result is always true and onSuccess does not read it.
                return true
            }

            override fun onSuccess(result: Boolean) {
                val tMain = System.currentTimeMillis()
                photoAdapter?.let {
                    // Fast scroll is applied before the new list. If photoAdapter is null, neither
                    // the list nor the state report is applied, while dateAdapter is still
                    // updated.
                    binding.mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                    it.setList(photoList)
                    it.listener?.onPageStateChanged(PageState.UN_UPLOAD, getSelectedCount())
                }
                dateAdapter?.setList(dateList)
                KLog.debug(
                    "BatchApplyDbg",
                    "UnUpload.3.main done dataSize=${getSelectedCount()} setListMs=${System.currentTimeMillis() - tMain} totalMs=${System.currentTimeMillis() - t0}",
                )
            }

            override fun onError(throwable: Throwable) {
                // Errors are only logged, so both adapters keep their previous lists.
                KLog.error("BatchApplyDbg", "UnUpload.err addOtgPhotosInfo: ${throwable.message}")
            }
        })
    }

    override fun onPhotoDeleted(photo: UploadPhoto) {
        uploadPhoto(photo, object : PhotoSizeListener {
            override fun onComplete() {
                // Reported after the upload call completes, using getSelectedCount() as it is at that
                // point.
                callback?.onPageStateChanged(PageState.UN_UPLOAD, getSelectedCount())
            }
        })
    }

    override fun onPhotosAdded(photos: List<UploadPhoto>) {
        KLog.info("批量删除数据: photos.size = " + photos.size)
        uploadPhotoList(photos, object : PhotoSizeListener {
            override fun onComplete() {
                // The count is read inside onComplete, so it reflects the list after
                // uploadPhotoList has finished.
                KLog.info("批量删除成功 photoDataSize = " + getSelectedCount() + ",photos.size = " + photos.size)
                callback?.onPageStateChanged(PageState.UN_UPLOAD, getSelectedCount())
            }
        })
    }

    //endregion
    override fun onFirstResume() {
        // The scheduler and pageState are both set before super.onFirstResume(), matching the
        // order the camera page uses.
        singleThreadScheduler = ExecutorFactory.createSingleThreadScheduler("OtgUnUploadFragment")
        pageState = PageState.UN_UPLOAD
        super.onFirstResume()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onEmpty() {
        KLog.debug("${OtgUnUploadFragment::class.java.simpleName}: 未检索到照片句柄，可能没照片，清理数据")
        // Both adapters' data is cleared in place and fully redrawn, so the photo list and date
        // list empty together.
        photoAdapter?.apply {
            data.clear()
            notifyDataSetChanged()
        }
        dateAdapter?.apply {
            data.clear()
            notifyDataSetChanged()
        }
        binding.mStickyHeadContainer.visibility = View.GONE
    }
}
