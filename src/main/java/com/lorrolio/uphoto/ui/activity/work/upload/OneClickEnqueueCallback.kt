/*
 * Task callback for the one-click upload flow. execute() runs off the main thread: it looks up
 * each camera handle, prepares and starts a download for each photo it finds, and returns those
 * photos. onSuccess() appends them to the shared photos list and logs the names resolved from
 * handleSet. It then posts rebuildList through the binding's root view, so the progress dialog,
 * fragments and counters are updated on the UI thread.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import upload.listener.TaskCallback
import app.log.OtgE2eLogger

internal class OneClickEnqueueCallback(
    val handles: ArrayList<Int>,
    val activity: OtgUploadActivity,
    val startMillis: Long,
    val batchMs: Long,
    val readyPhotos: ArrayList<UploadPhoto>,
    val photos: MutableList<UploadPhoto>,
    val handleSet: LinkedHashSet<Int>,
) :
    TaskCallback<ArrayList<UploadPhoto>?> {

    /**
     * The camera manager is read from the activity on every access rather than captured once, so
     * it always follows the activity's current manager.
     */
    private val cameraManager
        get() = OtgUploadActivity.getCameraManager(activity)

    override fun execute(): ArrayList<UploadPhoto> {
        // The list is sized to the handle count, but handles with no photo are skipped, so the
        // result can be shorter; for example, 10 handles with 2 unresolved return 8 photos.
        val downloadPhotos = java.util.ArrayList<UploadPhoto>(
            handles.size
        )
        for (h in handles) {
            val p = cameraManager.getPhotoByHandle(h)
            if (p == null) {
                continue
            }
            // For each photo, prepareDownload runs with its handler before startDownload, in
            // handle order.
            cameraManager.prepareDownload(p.getHandler())
            cameraManager.startDownload(p)
            downloadPhotos.add(p)
        }
        // The logged cost is measured from the caller's startMillis, so it includes any wait
        // before this task started, not only the loop.
        OtgE2eLogger.error(
            "OTG-JANK",
            "oneClick downloadEnqueue offMain n=" + downloadPhotos.size
                    + " cost=" + (System.currentTimeMillis() - startMillis) + "ms"
                    + " batchMs=" + batchMs
                    + " readyN=" + readyPhotos.size
        )
        return downloadPhotos
    }

    override fun onSuccess(downloadPhotos: ArrayList<UploadPhoto>?) {
        // A null result adds nothing; the downloaded photos are appended to the list passed in,
        // which the posted rebuild reads.
        photos.addAll(downloadPhotos ?: emptyList())
        val names = ArrayList<String>()
        // The names come from handleSet rather than from the downloaded photos, so handles that no
        // longer resolve or photos without a name are left out of the count.
        for (h in handleSet) {
            val p = cameraManager.getPhotoByHandle(h)
            val name = p?.getImageName()
            if (name != null) {
                names.add(name)
            }
        }
        KLog.info(
            "[OTG-E2E] ", "oneClick oneClickEnqueue DONE download=" + names.size
                    + " head=" + names.take(5)
                    + " tail=" + names.takeLast(5)
                    + " | " + cameraManager.queueSummary(5)
        )
        // Rebuild the photo lists on the main thread
        OtgUploadActivity.getBinding(activity).root.post(Runnable {
            rebuildList(activity, photos)
        })
    }

    companion object {
        // Refreshes the photo lists and logs how long each step took.
        private fun rebuildList(
            activity: OtgUploadActivity, photos: MutableList<UploadPhoto>,
        ) {
            // The four timestamps split the rebuild into three timed phases: progress dialog,
            // un-upload fragment, and secondary handler plus the count refresh.
            val t0 = System.currentTimeMillis()
            val pd = OtgUploadActivity.getProgressDialog(activity)
            if (pd != null) {
                pd.onPhotoUploaded(null)
            }
            val tCam = System.currentTimeMillis()
            // When uploads are ready, the new photos go to the un-upload fragment; otherwise the
            // fragment gets onStopUpload(false) and the photos are not added to it.
            if (OtgUploadActivity.isPhotoUploadReady(activity)) {
                val uf = OtgUploadActivity.getUnUploadFragment(activity)
                if (uf != null) {
                    uf.onPhotosAdded(photos)
                }
            } else {
                val uf = OtgUploadActivity.getUnUploadFragment(activity)
                if (uf != null) {
                    uf.onStopUpload(false)
                }
            }
            val tUnUpload = System.currentTimeMillis()
            val su = OtgUploadActivity.getSecondaryHandler(activity)
            if (su != null) {
                su.onPhotosUploaded(photos)
            }
            // The refresh tick falls inside the uploadingMs phase because tSecondary is read after
            // it.
            OtgUploadActivity.onNumberRefreshTick(activity)
            val tSecondary = System.currentTimeMillis()
            OtgE2eLogger.error(
                "OTG-JANK",
                "oneClick listRebuild camMs=" + (tCam - t0) +
                        " unUploadMs=" + (tUnUpload - tCam) +
                        " uploadingMs=" + (tSecondary - tUnUpload) +
                        " n=" + photos.size
            )
        }

    }
}
