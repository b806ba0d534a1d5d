/*
 * Sends an arbitrary operation code, held in handle, with zero, one or two parameters, retrying on
 * a busy response. The constructor chosen sets mode: the code-only one leaves it 0, the value one
 * sets 1 and the value-plus-extra one sets 2, and writeParams picks the header form from it.
 */
package camera.command;

import app.ptp.PtpCamera;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class PropertyValueCommand extends PtpCommand {
    public final int handle;
    public int value;
    public int mode;
    public int extraValue;

    public PropertyValueCommand(PtpCamera s, int handle) {
        super(s);
        this.handle = handle;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // 0x2019: device busy, run the command again
        if (responseCode == ResponseCodes.DeviceBusy) {
            session.retryCommand(this, true);
        }
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        // mode is the number of parameters sent with the operation code
        if (mode == 2)
            writeHeaderTwoParams(payload, handle, value, extraValue);
        else if (mode == 1)
            writeHeaderOneParam(payload, handle, value);
        else
            writeHeader(payload, handle);
    }

    /**
     * For example, new PropertyValueCommand(s, code, 7) sets mode 1, so writeParams sends code
     * with the one parameter 7.
     */
    public PropertyValueCommand(PtpCamera s, int code, int value) {
        super(s);
        this.handle = code;
        this.value = value;
        mode = 1;
    }

    public PropertyValueCommand(PtpCamera s, int code, int value, int extraValue) {
        super(s);
        this.handle = code;
        this.value = value;
        this.extraValue = extraValue;
        mode = 2;
    }
}
