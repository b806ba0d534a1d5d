package lumix.ptp.action;

import app.ptp.LumixCamera;
import app.ptp.PtpCamera;

import camera.command.GetObjectHandlesCommand;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;

import java.util.Set;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * Looks for photos shot since the last check: lists the object handles of the storage in the
 * given format and announces each handle not yet in knownHandles as a new photo. The first
 * listing of an empty set only records what is already on the card. It always ends with
 * camera.resetBusy(), so the next poll can queue another check.
 */
public class LumixEventAction implements PtpAction {
    // Reserved PTP handle value, never returned for an object; marks that the baseline was taken.
    private static final int BASELINE_TAKEN = 0xFFFFFFFF;

    public final LumixCamera camera;
    public final int storageId;
    public final int objectFormat;
    public final boolean recordingMode;
    public final Set<Integer> knownHandles;

    public LumixEventAction(LumixCamera camera, int storageId, int objectFormat, boolean recordingMode,
                            Set<Integer> knownHandles) {
        this.camera = camera;
        this.storageId = storageId;
        this.objectFormat = objectFormat;
        this.recordingMode = recordingMode;
        this.knownHandles = knownHandles;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        try {
            GetObjectHandlesCommand command = new GetObjectHandlesCommand(camera, storageId, objectFormat, false);
            runner.runCommand(command);
            if (command.getResponseCode() != ResponseCodes.OK) {
                return;
            }
            boolean baseline = knownHandles.isEmpty();
            knownHandles.add(BASELINE_TAKEN);
            for (int handle : command.getHandles()) {
                if (knownHandles.add(handle) && !baseline) {
                    camera.postPropEvent(storageId, handle, objectFormat);
                }
            }
        } finally {
            camera.resetBusy();
        }
    }

    @Override
    public void reset() {
    }
}
