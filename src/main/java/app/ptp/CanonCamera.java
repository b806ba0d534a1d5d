/*
 * CanonCamera is a PtpCamera variant that opens its session by putting an EosConnectCommand on the
 * control queue and polls by putting a PhotoCapturedCommand on the normal queue. Once the session
 * opens, it gathers the vendor property codes from deviceInfo, pairs fixed indices with codes
 * through mapObjectHandle, and queues an ObjectDataCommand for each gathered code that objectIds
 * or ignoredOps knows. Only after that does it let the base class finish opening.
 */
package app.ptp;

import camera.command.ObjectDataCommand;
import camera.command.eos.EosConnectCommand;
import camera.command.eos.PhotoCapturedCommand;
import app.ptpdata.CameraInfo;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CanonCamera extends PtpCamera {
    public List<Integer> operationList;

    public CanonCamera(PtpUsbDevice ptpUsbDevice, CameraCallback.CameraStateListener cameraStateListener) {
        super(ptpUsbDevice, cameraStateListener, true, false);
        this.operationList = null;
    }

    @Override
    public Integer getDeviceId() {
        return 1193;
    }

    @Override
    public void setSupportedOperations(Set<Integer> set) {
        // Flags are only raised, never cleared. 37203 alone sets waitingForDevice, both 37157 and
        // 37158 are needed for sessionOpen, and 37205 sets busy. Unlike NikonCamera, the set
        // itself is not stored.
        if (set.contains(37203)) {
            this.waitingForDevice = true;
        }
        if (set.contains(37157) && set.contains(37158)) {
            this.sessionOpen = true;
        }
        if (set.contains(37205)) {
            this.busy = true;
        }
    }

    @Override
    public void onSessionOpened() {
        int[] codes;
        HashSet<Integer> hashSet = new HashSet<>();
        CameraInfo info = this.deviceInfo;
        // With no deviceInfo or no vendor codes the set stays empty, so queueSupportedOperations
        // still makes its mappings but queues no ObjectDataCommand.
        if (info != null && (codes = info.getVendorPropertyCodes()) != null) {
            for (int i : codes) {
                hashSet.add(i);
            }
        }
        queueSupportedOperations(hashSet);
        super.onSessionOpened();
    }

    public void sendProperty(int i, int value, int extra) {
        postPropEvent(i, value, extra);
    }

    @Override
    public void openSession() {
        KLog.debug("EosCamera -> openSession");
        this.controlQueue.add(new EosConnectCommand(this));
    }

    @Override
    public void pollDevice() {
        this.normalQueue.add(new PhotoCapturedCommand(this));
    }

    public List<Integer> getOperationList() {
        return this.operationList;
    }

    /**
     * Indices 6 and 12 to 15 get no pairing here. All mappings are made before the loop below,
     * which consults objectIds.
     */
    public final void queueSupportedOperations(Set<Integer> set) {
        mapObjectHandle(1, 53506);
        mapObjectHandle(2, 53505);
        mapObjectHandle(3, 53507);
        mapObjectHandle(4, 53513);
        mapObjectHandle(5, 53509);
        mapObjectHandle(7, 53531);
        mapObjectHandle(8, 53514);
        mapObjectHandle(9, 53512);
        mapObjectHandle(10, 53520);
        mapObjectHandle(11, 53511);
        mapObjectHandle(16, 53508);
        // HashSet iteration order is unspecified, so the order of these commands in the control
        // queue is not fixed.
        for (Integer num : set) {
            if (this.objectIds.containsKey(num) || this.ignoredOps.contains(num)) {
                this.controlQueue.add(new ObjectDataCommand(this, num));
            }
        }
    }
}
