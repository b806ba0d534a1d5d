/*
 * NikonCamera, a PtpCamera subclass, opens its session with NikonOpenSessionAction and polls with
 * NikonPollAction on the normal queue. setSupportedOperations stores the operation set that
 * isOperationSupported checks and raises flags for specific codes. On a session open, the base
 * handling runs first. Then property codes from deviceInfo are merged with extraOperationCodes,
 * and queueNikonOperations queues ObjectDataCommands and maps fixed indices to codes. Changes of
 * property 53389 reach the listener's onConnectedState through mainHandler, and
 * storePropDescriptor maps index 1 once, to the first qualifying descriptor of 53504 or 20493.
 */
package app.ptp;

import android.app.Application;

import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.upload.UploadPipeline;

import camera.command.NewPhotoListener;
import camera.command.ObjectDataCommand;
import app.ptpdata.PropertyDescriptor;

import nikon.ptp.action.NikonOpenSessionAction;
import nikon.ptp.action.NikonPollAction;

import java.util.HashSet;
import java.util.Set;

public class NikonCamera extends PtpCamera {
    public boolean propertiesRequested;
    public boolean extendedOpsSupported;
    public int[] extraOperationCodes;

    public NikonCamera(PtpUsbDevice ptpUsbDevice, CameraCallback.CameraStateListener cameraStateListener) {
        super(ptpUsbDevice, cameraStateListener, true, false);
        // Starts empty, so unless setExtraOperations is called only the deviceInfo codes are
        // merged in onSessionOpened.
        this.extraOperationCodes = new int[0];
    }

    @Override
    public boolean isOperationSupported(int code) {
        return this.supportedOps.contains(code);
    }

    @Override
    public Integer getDeviceId() {
        return 1200;
    }

    @Override
    public void setSupportedOperations(Set<Integer> set) {
        this.supportedOps = set;
        // waitingForDevice needs all three of 37379, 37377 and 37378, while busy, reading and
        // extendedOpsSupported each need one code. None of them is cleared when a code is absent.
        if (set.contains(37379) && set.contains(37377) && set.contains(37378)) {
            this.waitingForDevice = true;
        }
        if (set.contains(37380)) {
            this.busy = true;
        }
        if (set.contains(37381)) {
            this.reading = true;
        }
        if (set.contains(37057)) {
            this.extendedOpsSupported = true;
        }
    }

    @Override
    public void onPropEvent(final int propertyCode, int objectHandle, int propertyValue) {
        // The base handling runs first. For 53389 the listener call is posted through mainHandler
        // rather than made on the calling thread.
        super.onPropEvent(propertyCode, objectHandle, propertyValue);
        // Property 53389 changed: notify the listener on the main thread
        if (propertyCode == 53389) {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    NikonCamera.this.notifyConnectedState();
                }
            });
        }
    }

    public final void notifyConnectedState() {
        CameraCallback.CameraStateListener listener = this.listener;
        if (listener != null) {
            listener.onConnectedState();
        }
    }

    @Override
    public void storePropDescriptor(int propertyCode, PropertyDescriptor propertyDescriptor) {
        // propertiesRequested makes the index 1 mapping happen once. For example, a 53504
        // descriptor with 4 values returns early, skipping super.storePropDescriptor and leaving
        // the flag false, so a later 20493 descriptor can still claim index 1. A 53504 descriptor
        // with 5 values maps index 1 and blocks the 20493 branch from then on.
        if (!this.propertiesRequested) {
            if (propertyCode == 53504) {
                if (propertyDescriptor.values.length <= 4) {
                    return;
                }
                mapObjectHandle(1, 53504);
                this.propertiesRequested = true;
            } else if (propertyCode == 20493) {
                mapObjectHandle(1, 20493);
                this.propertiesRequested = true;
            }
        }
        super.storePropDescriptor(propertyCode, propertyDescriptor);
    }

    @Override
    public void onSessionOpened() {
        KLog.debug("尼康相机连接成功");
        Application app = UploadPipeline.getInstance().getApplication();
        CameraConnectStatusActivity.start(app, CameraBrand.NIKON, "尼康相机连接成功");

        // Unlike CanonCamera, the base session handling runs before the operation set is built and
        // queued.
        super.onSessionOpened();
        Set<Integer> supportedOperations = new HashSet<>();

        // A code present both here and in extraOperationCodes ends up in the set once.
        for (int opCode : this.deviceInfo.propertyCodes) {
            supportedOperations.add(opCode);
        }
        for (int opCode : this.extraOperationCodes) {
            supportedOperations.add(opCode);
        }

        queueNikonOperations(supportedOperations);
    }

    @Override
    public void openSession() {
        KLog.debug("NikonCamera -> openSession");
        this.controlQueue.add(new NikonOpenSessionAction(this));
    }

    @Override
    public void pollDevice() {
        this.normalQueue.add(new NikonPollAction(this));
    }

    public void requestProperty(int propertyCode) {
        this.controlQueue.add(new NewPhotoListener(this, propertyCode));
    }

    public void setExtraOperations(int[] extraOperations) {
        this.extraOperationCodes = extraOperations;
    }

    // -----------------------------------------------------------------------

    private void queueNikonOperations(Set<Integer> supportedOperations) {
        // These two are queued ahead of the mapped codes, each only if the camera listed it.
        if (supportedOperations.contains(53504)) {
            this.controlQueue.add(new ObjectDataCommand(this, 53504));
        }
        if (supportedOperations.contains(20493)) {
            this.controlQueue.add(new ObjectDataCommand(this, 20493));
        }
        mapObjectHandle(2, 20487);
        mapObjectHandle(3, 20495);
        mapObjectHandle(4, 20485);
        mapObjectHandle(8, 53278);
        mapObjectHandle(5, 20494);
        mapObjectHandle(6, 6);
        mapObjectHandle(9, 9);
        mapObjectHandle(10, 53760);
        mapObjectHandle(11, 11);
        mapObjectHandle(12, 12);
        mapObjectHandle(13, 53512);
        mapObjectHandle(14, 53681);
        mapObjectHandle(16, 20496);
        // addIgnoredOp runs only when 53389 is among the codes, and before the loop that consults
        // ignoredOps.
        if (supportedOperations.contains(53389)) {
            addIgnoredOp();
        }
        // HashSet iteration order is unspecified, so these commands reach the control queue in no
        // fixed order.
        for (Integer op : supportedOperations) {
            if (this.objectIds.containsKey(op) || this.ignoredOps.contains(op)) {
                this.controlQueue.add(new ObjectDataCommand(this, op));
            }
        }
    }
}
