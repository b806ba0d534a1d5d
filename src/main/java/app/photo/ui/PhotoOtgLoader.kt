/*
 * Sends one photo to CameraService for a large-image transfer, binding to the service on first
 * use. loadPhoto stores the photo in pendingPhoto, then either sends it at once when a connection
 * already exists or binds. onServiceConnected stores the binder, calls getPhotoInfo and sends the
 * pending photo. sendPhoto hands the transfer to TaskScheduler, or keeps the photo pending while
 * no binder is set. unbind releases the connection and clears all three fields, so the next
 * loadPhoto binds again.
 */
package app.photo.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import task.TaskScheduler
import app.upload.UploadPipeline
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/** OTG 单张大图：绑定 CameraService / sendPhoto / unbind。 */
class PhotoOtgLoader(
    private val activity: BaseActivity<*>,
    private val cameraManager: UploadPipeline
) {
    private var cameraBinder: CameraService.ServiceBinder? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * Holds the latest photo requested before a binder arrived; a later request in that window
     * replaces an earlier one.
     */
    private var pendingPhoto: UploadPhoto? = null

    companion object {
        fun needsPreviewLoad(photo: UploadPhoto): Boolean {
            // A preview load is needed only when there is no valid edit path and the preview path
            // is empty or a managed path. For example, an unmanaged, non-empty preview path
            // returns false.
            if (!PhotoEditPaths.findBestValidPath(photo).isNullOrEmpty()) return false
            val preview = photo.imagePreviewPath
            if (!preview.isNullOrEmpty() && !PhotoEditPaths.isManagedPath(preview)) return false
            return true
        }
    }

    fun loadPhoto(id: Int, photo: UploadPhoto) {
        pendingPhoto = photo
        // If the connection exists but the binder has not arrived, sendPhoto only stores the photo
        // as pending, and onServiceConnected sends it later.
        if (serviceConnection != null) {
            sendPhoto(photo)
            return
        }
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                KLog.debug("PhotoPreviewOtgLoader onServiceConnected")
                cameraBinder = service as CameraService.ServiceBinder
                // The id is captured from the loadPhoto call that created this connection. Later
                // calls reuse the connection and never reach this line.
                cameraManager.getPhotoInfo(id)
                pendingPhoto?.let { sendPhoto(it) }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                KLog.debug("PhotoPreviewOtgLoader onServiceDisconnected")
                cameraBinder = null
            }
        }
        activity.bindService(
            Intent(activity, CameraService::class.java),
            serviceConnection!!,
            Context.BIND_AUTO_CREATE
        )
    }

    fun sendPhoto(photo: UploadPhoto) {
        val binder = cameraBinder ?: run {
            pendingPhoto = photo
            return
        }
        TaskScheduler.execute(
            { showBigPhoto(binder, photo) },
            "lookBigPhoto",
            Int.MAX_VALUE
        )
    }

    private fun showBigPhoto(binder: CameraService.ServiceBinder, photo: UploadPhoto) {
        binder.requestPhotoTransfer(photo)
    }

    /**
     * Sends only when needsPreviewLoad is true and the pipeline is in fast upload mode; in any
     * other case nothing happens.
     */
    fun sendIfReady(photo: UploadPhoto) {
        if (!needsPreviewLoad(photo)) return
        if (cameraManager.isFastUploadMode) {
            sendPhoto(photo)
        }
    }

    fun unbind() {
        val conn = serviceConnection ?: return
        // Exceptions from unbindService are swallowed, so the fields below are still cleared.
        try {
            activity.unbindService(conn)
        } catch (_: Exception) {
        }
        serviceConnection = null
        cameraBinder = null
        pendingPhoto = null
    }
}
