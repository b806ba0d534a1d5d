/*
 * Opens a session with operation 4098 and parameter 1. The session is notified when the request is
 * written and again after the visit with the outcome.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraVendorChecker;

import java.nio.ByteBuffer;

public class OpenSessionCommand extends PtpCommand {

    public final String tag = OpenSessionCommand.class.getSimpleName();

    public OpenSessionCommand(PtpSession session) {
        super(session);
        KLog.info("new OpenSessionCommand");
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        KLog.info( "this.responseCode = " + this.responseCode);
        // Only response 8193 counts as opened. Every other code is described by
        // CameraVendorChecker.describeError and goes to onSessionFailed together with the
        // class-name tag.
        switch (this.responseCode) {
            case 8193:
                session.onSessionOpened();
                break;
            default:
                session.onSessionFailed(String.format("Couldn't open session, error code \"%s\"",
                        CameraVendorChecker.describeError(responseCode)), tag);
                break;
        }
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        super.parseData(buffer, info);
    }

    @Override
    public void writeData(ByteBuffer buffer, int id) {
        super.writeData(buffer, id);
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        // onSessionStart runs while the request is being written, before the operation bytes are
        // placed in the buffer.
        session.onSessionStart();
        writeOperation(buffer, 4098, 1);
    }
}
