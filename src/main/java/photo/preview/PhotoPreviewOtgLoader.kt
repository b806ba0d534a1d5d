/*
 * Shows a photo large through CameraService's binder, binding to the service on first use.
 * loadPhoto records the photo as pending and binds only when no connection exists yet. When the
 * service connects, it selects the live and shows whatever photo is pending. showPhoto sends the
 * photo to the binder's lookBigPhoto through TaskScheduler, or keeps it pending until a binder
 * arrives. unbind releases the connection and resets all three fields, so a later loadPhoto binds
 * again.
 */
package photo.preview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.upload.CameraService
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import task.TaskScheduler

class PhotoPreviewOtgLoader(
    private val activity: BaseActivity<*>,
    private val cameraManager: UploadPipeline
) {
    private var serviceConnection: ServiceConnection? = null
    private var cameraBinder: CameraService.CameraBinder? = null
    /**
     * Holds the most recent photo asked for before the binder is available; a later request
     * replaces an earlier one.
     */
    private var pendingPhoto: UploadPhoto? = null

    fun loadPhoto(liveId: Int, photo: UploadPhoto) {
        pendingPhoto = photo
        val current = serviceConnection
        // Once a connection object exists, even one not yet connected, no second bind is made.
        // showPhoto then keeps the photo pending until onServiceConnected picks it up.
        if (current != null) {
            showPhoto(photo)
            return
        }
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                KLog.debug("PhotoPreviewOtgLoader onServiceConnected")
                cameraBinder = service as CameraService.CameraBinder
                // The live is selected before the pending photo is shown.
                cameraManager.selectLive(liveId)
                pendingPhoto?.let { showPhoto(it) }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                KLog.debug("PhotoPreviewOtgLoader onServiceDisconnected")
                cameraBinder = null
            }
        }
        serviceConnection = connection
        activity.bindService(Intent(activity, CameraService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    fun showPhoto(photo: UploadPhoto) {
        val binder = cameraBinder
        if (binder != null) {
            // The binder call is handed to TaskScheduler instead of running inline in the caller.
            TaskScheduler.execute(
                { binder.lookBigPhoto(photo) },
                "lookBigPhoto",
                Int.MAX_VALUE
            )
        } else {
            pendingPhoto = photo
        }
    }

    fun showIfReady(photo: UploadPhoto) {
        // The photo is shown only when its preview is ready and an OTG device is connected;
        // otherwise the call does nothing.
        if (isPreviewReady(photo) && cameraManager.isOtgConnected()) {
            showPhoto(photo)
        }
    }

    fun unbind() {
        val current = serviceConnection ?: return
        try {
            activity.unbindService(current)
        } catch (e: Exception) {
        }
        // The fields are reset whether or not unbindService threw.
        serviceConnection = null
        cameraBinder = null
        pendingPhoto = null
    }

    companion object {
        /**
         * A non-empty cached path means not ready. Otherwise the preview is ready when the preview
         * path is empty or is a generated path. For example, no cache and an empty preview path
         * returns true.
         */
        fun isPreviewReady(photo: UploadPhoto): Boolean {
            val cachePath = PhotoEditPathResolver.getCachedPath(photo)
            if (!cachePath.isNullOrEmpty()) {
                return false
            }
            val previewPath = photo.imagePreviewPath
            if (previewPath.isNullOrEmpty()) {
                return true
            }
            return PhotoEditPathResolver.isGeneratedPath(previewPath)
        }
    }
}
