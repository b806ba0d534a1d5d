/*
 * Sends Sony vendor operation 0x9201 with parameters 2, 0, 0 and reports any response other than
 * PTP OK (0x2001) to the session as an initialization error. Its message text is the same as the
 * extended-event-info command's, so only this class's simple name, used as the tag, tells the two
 * apart.
 */
package sony.events;

import camera.mtp.SonySession;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraVendorChecker;

import camera.mtp.PtpSession;

import java.nio.ByteBuffer;

public class SonySetMode2Command extends SonyBaseCommand {
    public final String tag = SonySetMode2Command.class.getSimpleName();

    public SonySetMode2Command(SonySession session) {
        super(session);
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        int responseCode = this.responseCode;
        if (responseCode != 0x2001) {
            String message = String.format("Couldn't initialize session! Setting extended event info failed, error code %s", CameraVendorChecker.describeResponse(responseCode));
            session.reportError(message, tag);
        }
    }

    @Override
    public void accept(ByteBuffer buffer) {
        writeCommand(buffer, 0x9201,
                0x02,0x00,0x00);
    }
}
