/*
 * LumixCamera, an MtpCamera subclass, polls by queueing a LumixEventAction carrying the storage id
 * and recording mode saved in onStorageReady, plus its set of supported operation codes. busyLock
 * and eventCheckInProgress keep at most one event check queued. pollDevice sets the flag and only
 * resetBusy clears it, so whatever finishes the check must call resetBusy, or every later poll
 * just logs a busy message. On a session open while not connected, it shows the status screen,
 * posts CameraStateEvent(12) and resets supportedOperations to an empty set.
 */
package app.ptp;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.upload.UploadPipeline;

import camera.command.OpenSessionAction;

import com.lorrolio.uphoto.upload.event.CameraStateEvent;

import lumix.ptp.action.LumixEventAction;

import java.util.HashSet;
import java.util.Set;

public class LumixCamera extends MtpCamera {
    public boolean eventCheckInProgress;
    public final Object busyLock;
    public boolean recordingMode;
    public int storageId;
    public Set<Integer> supportedOperations;

    public LumixCamera(LifecycleOwner lifecycleOwner, PtpUsbDevice ptpUsbDevice, CameraCallback.CameraStateListener cameraStateListener, boolean isMtpConnect) {
        super(lifecycleOwner, ptpUsbDevice, cameraStateListener, false, isMtpConnect, CameraBrand.LUMIX);
        this.busyLock = new Object();
        // Until onStorageReady runs, any poll that gets through passes -1 as the storage id.
        this.storageId = -1;
        this.supportedOperations = null;
        this.eventCheckInProgress = false;
    }

    /**
     * Clearing this lets the next pollDevice queue another LumixEventAction.
     */
    public void resetBusy() {
        this.eventCheckInProgress = false;
    }

    @Override
    public Integer getDeviceId() {
        return 0;
    }

    @Override
    public void setSupportedOperations(Set<Integer> set) {
    }

    @Override
    public void setOperationCodes(int[] codes) {
        // Duplicate codes collapse into one entry. A null array makes the for-each throw
        // NullPointerException.
        HashSet<Integer> hashSet = new HashSet<>();
        for (int i : codes) {
            hashSet.add(i);
        }
        this.supportedOperations = hashSet;
    }

    @Override
    public void onSessionOpened() {
        if (!this.connected) {
            KLog.debug("松下相机边拍边传开启成功");
            Application instance = UploadPipeline.getInstance().getApplication();
            CameraBrand cameraBrand = CameraBrand.LUMIX;
            CameraConnectStatusActivity.start(instance, cameraBrand, "松下相机边拍边传开启成功");
            KLog.debug("发送 EventBus 消息 CameraStateEvent = 11");
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CameraStateEvent(12));
                }
            });
            // This replaces anything setOperationCodes stored earlier, so codes given before the
            // session opens are discarded, while codes set afterwards survive.
            this.supportedOperations = new HashSet<>();
        }
    }

    @Override
    public void onStorageReady(CameraCallback.StorageCallback storageCallback, int i, FileType fileType, boolean recordingMode) {
        super.onStorageReady(storageCallback, i, fileType, recordingMode);
        // Read after the super call so the storage id comes from the store as it stands once the
        // inherited handling is done. The fourth argument, named temporary in CameraCallback, is
        // kept as recordingMode for later polls.
        this.storageId = this.photoStore.getStorageInfo().getStorageId();
        this.recordingMode = recordingMode;
    }

    @Override
    public void openSession() {
        this.controlQueue.add(new OpenSessionAction(this));
    }

    @Override
    public void pollDevice() {
        if (this.connected) {
            return;
        }
        synchronized (this.busyLock) {
            // Polling stays off until setOperationCodes or onSessionOpened has supplied a set.
            if (this.supportedOperations == null) {
                return;
            }
            // Checking and setting the flag inside busyLock means two concurrent polls cannot both
            // queue an action.
            if (!this.eventCheckInProgress) {
                this.eventCheckInProgress = true;
                this.controlQueue.add(new LumixEventAction(this, this.storageId, 14337, this.recordingMode, this.supportedOperations));
            } else {
                KLog.debug("Busy Checking Panasonic Event");
            }
        }
    }
}
