/*
 * connect answers at once through onConnected when OtgConnState already reports CONNECTED.
 * Otherwise it binds CameraService, starts a scan from onServiceConnected, and reposts one
 * Runnable on the main looper every POLL_INTERVAL_MS. When that Runnable stops, it unbinds the
 * service and calls exactly one callback method: onConnected with a session built from the
 * pipeline's product name and model, or onFailed once the deadline has passed.
 */
package usb

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.device.OtgSession

/**
 * Brings the OTG camera back before an edit is applied to a batch: binds CameraService, asks it to
 * scan the USB bus again and waits on the main thread until the pipeline reports the camera
 * connected ([OtgConnState.CONNECTED]), or gives up after [CONNECT_TIMEOUT_MS].
 */
object OtgConnector {

    const val CONNECT_TIMEOUT_MS = 15_000L
    private const val POLL_INTERVAL_MS = 500L

    interface Callback {
        fun onConnected(session: OtgSession)
        fun onFailed()
    }

    fun connect(context: Context, callback: Callback) {
        if (OtgConnState.current() == OtgConnState.CONNECTED) {
            callback.onConnected(currentSession())
            return
        }
        // The same application context binds and later unbinds the service, so the two calls are
        // paired.
        val appContext = context.applicationContext
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as? CameraService.ServiceBinder)?.startOtgScan()
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        val intent = Intent(appContext, CameraService::class.java)
        // When bindService returns false, onFailed runs at once and no polling is scheduled.
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            callback.onFailed()
            return
        }
        val handler = Handler(Looper.getMainLooper())
        val deadline = SystemClock.uptimeMillis() + CONNECT_TIMEOUT_MS
        handler.postDelayed(object : Runnable {
            override fun run() {
                val connected = OtgConnState.current() == OtgConnState.CONNECTED
                // With a 500 ms interval and a 15 000 ms deadline, the check runs about 30 times.
                // The state is read before the deadline test, so a camera that connects by the
                // last check still counts as connected.
                if (!connected && SystemClock.uptimeMillis() < deadline) {
                    handler.postDelayed(this, POLL_INTERVAL_MS)
                    return
                }
                // runCatching swallows an unbind that throws, so the callback still runs.
                runCatching { appContext.unbindService(connection) }
                if (connected) callback.onConnected(currentSession()) else callback.onFailed()
            }
        }, POLL_INTERVAL_MS)
    }

    private fun currentSession(): OtgSession =
        OtgSession(UploadPipeline.getInstance().getCameraProductNameAndModel())
}
