/*
 * SonyCamera, an MtpCamera subclass, opens its session with SonyOpenSessionAction and polls with
 * SonyPhotoListener, both on the control queue. setSupportedOperations stores the operation set
 * that isOperationSupported checks. On a session open while not connected, it shows the status
 * screen, posts CameraStateEvent(8) through mainHandler, builds a code set from
 * deviceInfo.propertyCodes and extraOperationCodes, and queues ObjectDataCommands for it. Only
 * then does it set sessionReady, which pollDevice requires.
 */
package app.ptp;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import camera.command.ObjectDataCommand;
import app.ptpdata.CameraInfo;

import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.upload.event.CameraStateEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.rycusboss.ptp.commands.sony.SonyOpenSessionAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.upload.UploadPipeline;

import java.util.HashSet;
import java.util.Set;

import sony.ptp.SonyPhotoListener;

public class SonyCamera extends MtpCamera {

    public boolean sessionReady = false;
    public Set<Integer> supportedOperations;
    /**
     * Final and empty, so collectOperationCodes adds only the deviceInfo codes.
     */
    public final int[] extraOperationCodes = new int[0];

    public SonyCamera(LifecycleOwner lifecycleOwner, PtpUsbDevice ptpUsbDevice, CameraCallback.CameraStateListener cameraStateListener, boolean isMtpConnect) {
        super(lifecycleOwner, ptpUsbDevice, cameraStateListener, false, isMtpConnect, CameraBrand.SONY);
    }

    @Override
    public boolean isOperationSupported(int code) {
        KLog.debug("hasSupportForOperation");
        return supportedOperations.contains(code);
    }

    @Override
    public Integer getDeviceId() {
        return 1356;
    }

    @Override
    public void setSupportedOperations(Set<Integer> supportedOperations) {
        this.supportedOperations = supportedOperations;
        KLog.debug("onOperationCodesReceived");
    }

    @Override
    public void onSessionOpened() {
        if (!this.connected) {
            KLog.debug("索尼相机连接成功");
            Application instance = UploadPipeline.getInstance().getApplication();
            CameraBrand cameraBrand = CameraBrand.SONY;
            CameraConnectStatusActivity.start(instance, cameraBrand, "索尼相机连接成功");
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CameraStateEvent(8));
                }
            });
            queueOperations(collectOperationCodes());
            // Set after the operation commands are queued, so any poll before this point queues
            // nothing.
            this.sessionReady = true;
        }
    }

    @Override
    public void openSession() {
        KLog.debug("SonyCamera -> openSession");
        this.controlQueue.add(new SonyOpenSessionAction(this));
    }

    @Override
    public void pollDevice() {
        // A poll is queued only while not connected and after onSessionOpened has finished its
        // setup.
        if (this.connected || !this.sessionReady) {
            return;
        }
        this.controlQueue.add(new SonyPhotoListener(this));
    }

    private void queueOperations(Set<Integer> set) {
        // Unlike NikonCamera there is no 53504 or 53389 handling here; index 6 pairs with 20481
        // and index 11 with 20508.
        if (set.contains(20493)) {
            this.controlQueue.add(new ObjectDataCommand(this, 20493));
        }
        mapObjectHandle(2, 20487);
        mapObjectHandle(3, 20495);
        mapObjectHandle(4, 20485);
        mapObjectHandle(5, 20494);
        mapObjectHandle(6, 20481);
        mapObjectHandle(9, 20490);
        mapObjectHandle(11, 20508);
        mapObjectHandle(16, 20496);
        // HashSet iteration order is unspecified, so the order of these commands in the control
        // queue is not fixed.
        for (Integer num : set) {
            if (this.objectIds.containsKey(num) || this.ignoredOps.contains(num)) {
                this.controlQueue.add(new ObjectDataCommand(this, num));
            }
        }
    }

    @NonNull
    public final HashSet<Integer> collectOperationCodes() {
        // With no deviceInfo or no propertyCodes, only the extra codes are collected. For example,
        // propertyCodes {20493, 20487, 20493} yields a set of two codes.
        HashSet<Integer> hashSet = new HashSet<>();
        CameraInfo info = this.deviceInfo;
        if (info != null && info.propertyCodes != null) {
            int index = 0;
            while (true) {
                int[] codes = this.deviceInfo.propertyCodes;
                if (index >= codes.length) {
                    break;
                }
                hashSet.add(codes[index]);
                index++;
            }
        }
        int[] extraCodes = this.extraOperationCodes;
        if (extraCodes != null) {
            for (int i : extraCodes) {
                hashSet.add(i);
            }
            return hashSet;
        }
        return hashSet;
    }
}
