/*
 * Keeps the OTG uploading page in step with the camera manager, showing only photos whose state
 * counts as uploading. onPhotosLoaded merges the manager's photos with any extra ones, sorts them
 * into uploadingPhotos, and calls refreshUploadingList. A 2-second periodic timer started in
 * onFirstResume also calls it. Each refresh is debounced for 1000 ms under one key.
 * computeUploadingCount rebuilds photoList and dateList in the background, and applyRefreshResult
 * pushes them to the adapters. Refreshes are skipped while the list scrolls or the manager is
 * batch applying. onBusyChanged runs its own one-off rebuild on singleThreadScheduler.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle
import android.view.View
import upload.listener.TaskCallback
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.PhotoListUtils
import photostate.PhotoStateUtils
import app.media.Debouncer
import app.media.ThumbnailSaver
import app.media.TimerManager

class OtgUploadingFragment : BaseOtgUploadFragment() {
    /**
     * Insertion-ordered, so duplicates between the manager's photos and added ones collapse.
     * onPhotosLoaded rebuilds it from scratch and onEmpty clears it.
     */
    val photoSet: MutableSet<UploadPhoto> = LinkedHashSet()
    /**
     * A sorted copy of photoSet. The timer and onPhotoChanged always refresh from this list.
     */
    val uploadingPhotos: MutableList<UploadPhoto> = ArrayList()

    // Runs off the main thread; returns -1 when the refresh is skipped.
    private fun computeUploadingCount(photos: ArrayList<UploadPhoto>): Int {
        val size: Int
        // Checked again here, not only when scheduling, because the debounce delays this work by a
        // second and scrolling or batch apply may have started in the meantime.
        if (!isScrolling && !mCameraManager.isBatchApplying()) {
            val startMs = System.currentTimeMillis()
            val uploading = photos.filter { PhotoStateUtils.isUploading(mCameraManager.getPhotoState(it)) }
            // Fills the shared photoList and dateList fields. applyRefreshResult later reads them,
            // and onBusyChanged also rebuilds them on its own thread.
            PhotoListUtils.buildPhotoCache(uploading, photoList, dateList, calendar)
            KLog.debug(
                "BatchApplyDbg",
                "Uploading.4.refresh.io uploading=" + uploading.size + "/" + photos.size + " cache="
                        + photoList.size + " ioMs=" + (System.currentTimeMillis() - startMs)
            )
            size = uploading.size
        } else {
            KLog.debug("Uploading refresh skip (list scrolling)")
            // -1 tells applyRefreshResult to leave the adapters untouched, so a skipped refresh
            // keeps the last list shown.
            size = -1
        }
        return size
    }

    /**
     * count only gates the work. Any value of zero or more applies photoList and dateList, and
     * beyond that the number is only logged.
     */
    private fun applyRefreshResult(scheduledAtMs: Long, count: Int) {
        if (count >= 0) {
            val startMs = System.currentTimeMillis()
            val uploadAdapter = photoAdapter
            if (uploadAdapter != null) {
                binding.mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                uploadAdapter.setList(photoList)
                uploadAdapter.listener?.onPageStateChanged(PageState.UPLOADING, getSelectedCount())
            }
            dateAdapter?.setList(dateList)
            val dataSize = getSelectedCount()
            val setDataMs = System.currentTimeMillis() - startMs
            // This includes the debounce wait. For example, a refresh scheduled at t=0 and applied
            // at t=1050 logs 1050.
            val sinceScheduleMs = System.currentTimeMillis() - scheduledAtMs
            KLog.debug(
                "BatchApplyDbg",
                "Uploading.5.refresh.main count=" + count + " dataSize=" + dataSize + " setDataMs=" + setDataMs
                        + " sinceScheduleMs=" + sinceScheduleMs
            )
        }
    }

    /**
     * Left empty, so selecting a photo has no effect on this page.
     */
    override fun onPhotoSelected(photo: UploadPhoto) {
    }

    /**
     * With byState true, it keeps photos the manager reports as pending. With false, it keeps
     * photos the manager still holds by handler, excluding time header items. Either way it
     * filters the adapter's current data, not uploadingPhotos.
     */
    override fun onBusyChanged(byState: Boolean) {
        KLog.debug("OtgUploadingFragment \u5f00\u59cb\u5904\u7406\u7167\u7247\u4fe1\u606f getPhotoDataSize = " + getSelectedCount())
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        ThumbnailSaver.runOn(this, singleThreadScheduler, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                val uploadAdapter = photoAdapter
                if (uploadAdapter != null) {
                    // Takes a snapshot of the adapter data on the scheduler thread before
                    // filtering it.
                    val tempPhotos = uploadAdapter.data.toMutableList().filter { photo ->
                        if (byState) {
                            PhotoStateUtils.isPending(mCameraManager.getPhotoState(photo))
                        } else {
                            mCameraManager.containsPhotoInfo(photo.handler) && !photo.isTimeItem
                        }
                    }
                    KLog.debug(
                        "OtgUploadingFragment \u5f00\u59cb\u5904\u7406\u7167\u7247\u4fe1\u606f photosSize = "
                                + mCameraManager.getPhotoListSize() + " temPhotos.size = " + tempPhotos.size
                    )
                    PhotoListUtils.buildPhotoCache(tempPhotos, photoList, dateList, calendar)
                }
                // Always returns true. onResult ignores the value and applies whatever the lists
                // hold at that point.
                return true
            }

            // Performs the same adapter update as applyRefreshResult, but with no count gate.
            override fun onResult(t: Boolean) {
                val uploadAdapter = photoAdapter
                if (uploadAdapter != null) {
                    binding.mFastScroller.setFastScrollEnabled(fastScrollEnabled)
                    uploadAdapter.setList(photoList)
                    uploadAdapter.listener?.onPageStateChanged(PageState.UPLOADING, getSelectedCount())
                }
                dateAdapter?.setList(dateList)
                KLog.info(
                    "OtgUploadingFragment \u7ed3\u675f\u5904\u7406\u7167\u7247\u4fe1\u606f photosCache = "
                            + photoList.size + ", photoDataSize = " + getSelectedCount()
                )
            }

            override fun onError(e: Throwable) {
                // On error the lists are not applied, so the page keeps its previous contents.
                KLog.warn("onRefreshUploadingData: " + e.message)
            }
        })
    }

    override fun onPhotoAdded(photo: UploadPhoto) {
        // onPhotosLoaded clears photoSet first, so the photo only survives because it is passed
        // again in the list.
        photoSet.add(photo)
        onPhotosLoaded(mutableListOf(photo))
    }

    fun refreshUploadingList(data: List<UploadPhoto>) {
        // Empty input bypasses the debounce and clears both lists and both adapters immediately.
        if (data.isNotEmpty()) {
            val scheduledAtMs = System.currentTimeMillis()
            KLog.debug("BatchApplyDbg", "Uploading.3.refresh schedule n=" + data.size + " (debounce 1000ms)")
            binding.mStickyHeadContainer.visibility = View.VISIBLE
            // Copied so that later changes to uploadingPhotos, which callers pass here, cannot
            // alter the pending background filter.
            val photos = ArrayList(data)
            // Debounced: filter uploading photos in the background, then apply on the main thread.
            Debouncer.debounce(this, "OtgUploadingFragment_refresh", 1000L,
                { computeUploadingCount(photos) },
                { count -> applyRefreshResult(scheduledAtMs, count) })
            return
        }
        photoList.clear()
        dateList.clear()
        photoAdapter?.setList(photoList)
        dateAdapter?.setList(dateList)
    }

    override fun onPhotoDeleted(photo: UploadPhoto) {
        // Deletion is routed to the base class's onPhotoSelected, not to this class's empty
        // override.
        super.onPhotoSelected(photo)
    }

    override fun onScrollStateChanged(isScrolling: Boolean) {
        // The stored flag is read here by onPhotoChanged and, later, by computeUploadingCount when
        // the debounced work runs.
        this.isScrolling = isScrolling
    }

    override fun onPhotoChanged(photo: UploadPhoto?) {
        // Changes made during scrolling or batch apply are dropped here, and the periodic timer
        // refreshes afterwards.
        if (!isScrolling && !mCameraManager.isBatchApplying()) {
            refreshUploadingList(uploadingPhotos)
        }
    }

    override fun onAddPhotos(photos: List<UploadPhoto>) {
        KLog.debug("BatchApplyDbg", "Uploading.1.onAddPhotos n=" + photos.size + " photosSize=" + mCameraManager.getPhotoListSize())
        // Passes null so only the manager's current photos are merged. The photos argument is used
        // only for its count in the log.
        onPhotosLoaded(null)
    }

    fun startRefreshTimer() {
        // Cancelling first stops a repeated call from stacking a second timer under the same key.
        // The new timer fires immediately and then every 2000 ms.
        TimerManager.cancelTimer(UPLOADING_KEY)
        TimerManager.startPeriodicTimer(this, 0L, 2000L, UPLOADING_KEY) { refreshUploadingList(uploadingPhotos) }
    }

    override fun onPhotosLoaded(photos: MutableList<UploadPhoto>?) {
        val startMs = System.currentTimeMillis()
        photoSet.clear()
        photoSet.addAll(mCameraManager.getPhotos())
        if (photos != null) {
            photoSet.addAll(photos)
        }
        uploadingPhotos.clear()
        uploadingPhotos.addAll(photoSet)
        // Sorting relies on UploadPhoto's natural ordering and discards the set's insertion order.
        uploadingPhotos.sort()
        KLog.debug(
            "BatchApplyDbg",
            "Uploading.2.onReUploadPhotos merge+sort n=" + uploadingPhotos.size + " ms="
                    + (System.currentTimeMillis() - startMs)
        )
        refreshUploadingList(uploadingPhotos)
    }

    override fun onFirstResume() {
        // Created first so it exists before super.onFirstResume and the refresh timer run.
        singleThreadScheduler = ExecutorFactory.createSingleThreadScheduler("OtgUploadingFragment")
        updatePageState(PageState.UPLOADING)
        super.onFirstResume()
        // The first tick fires immediately after the base class's first-resume work and refreshes
        // from whatever uploadingPhotos holds at that moment.
        startRefreshTimer()
    }

    override fun onEmpty() {
        photoSet.clear()
        uploadingPhotos.clear()
        super.onEmpty()
        // Reports a count of 0 explicitly after the base class has emptied the page.
        callback?.onPageStateChanged(PageState.UPLOADING, 0)
    }

    companion object {
        const val UPLOADING_KEY = "uploading"

        @JvmStatic
        fun newInstance(
            liveId: Int,
            albumId: Int,
            isVip: Boolean,
            userId: Int,
            fileType: Int,
            listener: PhotoPageView?
        ): OtgUploadingFragment {
            KLog.debug("albumId = " + albumId)
            val fragment = OtgUploadingFragment()
            val bundle = Bundle()
            bundle.putInt("liveId", liveId)
            bundle.putInt("albumId", albumId)
            bundle.putBoolean("isVip", isVip)
            bundle.putInt("userId", userId)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            fragment.setListener(listener)
            // pageState is set on the instance directly, not passed through the bundle.
            fragment.pageState = PageState.UPLOADING
            return fragment
        }
    }
}
