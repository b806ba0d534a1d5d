/*
 * Turns live view on or off in two writes: property 53683 is set to 1 or 0 unless it already holds
 * that value, then bit 1 of property 53680 is set or cleared. A busy reply at either write
 * re-queues this whole action through retryCommand; another failure posts a status message and
 * stops. Only a successful second write leads to requestCancel when turning on or clearStop when
 * turning off.
 */
package camera.command.eos;

import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import camera.command.PtpCommand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class LiveViewToggle implements PtpAction {

    public final CanonCamera connection;
    public final boolean liveViewOn;

    public LiveViewToggle(CanonCamera connection, boolean liveViewOn) {
        this.connection = connection;
        this.liveViewOn = liveViewOn;
    }

    @Override
    public void execute(PtpCamera.CommandRunner device) {
        int currentMode = connection.getPropValue(53683);
        // Writes only when the current value differs from the target; turning on with 0 sends 1,
        // turning on with 1 already set skips ahead.
        if (!(liveViewOn && currentMode == 0x01) && !(!liveViewOn && currentMode == 0x00)) {
            PtpCommand command = new SetDevicePropertyCommand(connection, 53683,
                    liveViewOn ? 0x01 : 0x00);
            device.runCommand(command);
            if (command.getResponseCode() == ResponseCodes.DeviceBusy) {
                connection.retryCommand(this, true);
                return;
            } else if (command.getResponseCode() != ResponseCodes.OK) {
                connection.onStatusMessage("Couldn't open live view");
                return;
            }
        }

        int lvOptions = connection.getPropValue(53680);
        if (liveViewOn) {
            // OR with 2 sets bit 1 and AND with 0xFFFFFFFD clears only that bit; e.g. 5 becomes 7
            // turning on, 7 becomes 5 turning off.
            lvOptions = lvOptions | 2;
        } else {
            lvOptions = lvOptions & 0xFFFFFFFD;
        }
        PtpCommand command = new SetDevicePropertyCommand(connection, 53680,
                lvOptions);
        device.runCommand(command);
        if (command.getResponseCode() == ResponseCodes.DeviceBusy) {
            connection.retryCommand(this, true);
        } else if (command.getResponseCode() != ResponseCodes.OK) {
            connection.onStatusMessage("Couldn't open live view");
        } else {
            if (liveViewOn) {
                connection.requestCancel();
            } else {
                connection.clearStop();
            }
        }
    }

    @Override
    public void reset() {

    }
}
