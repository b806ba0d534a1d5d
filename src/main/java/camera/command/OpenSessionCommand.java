/*
 * Opens the camera session and reports the outcome to the session object: onSessionOpened on an OK
 * response, otherwise a PTP error naming the response code. readData and onEvent only pass through
 * to the base class.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.ptp.PtpCamera;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class OpenSessionCommand extends PtpCommand {
    public final String tag = OpenSessionCommand.class.getSimpleName();

    public OpenSessionCommand(PtpCamera session) {
        super(session);
        KLog.debug("new OpenSessionCommand");
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);

        KLog.debug("this.responseCode = " + this.responseCode);

        if (responseCode == ResponseCodes.OK) {
            session.onSessionOpened();
        } else {
            session.reportPtpError(
                    String.format("Couldn't open session, error code \"%s\"",
                            PtpDeviceChecker.getResponseCodeName(responseCode)),
                    tag);
        }
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {
        super.readData(data, info);
    }

    @Override
    public void onEvent(ByteBuffer event, int type) {
        super.onEvent(event, type);
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        // The transaction id is reset before the header is written, so the open request goes out
        // with a fresh counter; the single parameter sent is 1.
        session.resetTransactionId();
        writeHeaderOneParam(payload, 4098, 1);
    }
}
