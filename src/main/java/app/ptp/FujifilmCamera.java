/*
 * FujifilmCamera, an MtpCamera subclass, opens its session with OpenSessionAction and polls with
 * GetNewObjectsAction, both on the control queue. On a session open while not connected, it starts
 * the connection status screen, posts CameraStateEvent(11) to EventBus through mainHandler, and
 * creates the empty sessionOperations set that each later poll hands to GetNewObjectsAction.
 */
package app.ptp;

import androidx.lifecycle.LifecycleOwner;

import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.upload.event.CameraStateEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.upload.UploadPipeline;

import fuji.ptp.action.GetNewObjectsAction;
import fuji.ptp.action.OpenSessionAction;

import java.util.HashSet;
import java.util.Set;

public class FujifilmCamera extends MtpCamera {
    public Set<Integer> sessionOperations;

    public FujifilmCamera(LifecycleOwner lifecycleOwner, PtpUsbDevice ptpUsbDevice, CameraCallback.CameraStateListener cameraStateListener, boolean isMtpConnect) {
        super(lifecycleOwner, ptpUsbDevice, cameraStateListener, false, false, CameraBrand.FUJIFILM);
        this.sessionOperations = null;
    }

    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public Integer getDeviceId() {
        return 1227;
    }

    @Override
    public void setSupportedOperations(Set<Integer> set) {
    }

    @Override
    public void onSessionOpened() {
        if (!this.connected) {
            KLog.debug("富士相机连接成功");
            CameraConnectStatusActivity.start(UploadPipeline.getInstance().getApplication(), CameraBrand.FUJIFILM, "富士相机连接成功");
            KLog.debug("发送 EventBus 消息 CameraStateEvent = 11");
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CameraStateEvent(11));
                }
            });
            // Until this runs sessionOperations is null, so a poll queued earlier passes null to
            // GetNewObjectsAction.
            this.sessionOperations = new HashSet<>();
        }
    }

    @Override
    public void openSession() {
        this.controlQueue.add(new OpenSessionAction(this));
    }

    @Override
    public void pollDevice() {
        // A poll is queued only while connected is false.
        if (this.connected) {
            return;
        }
        this.controlQueue.add(new GetNewObjectsAction(this, this.sessionOperations));
    }
}
