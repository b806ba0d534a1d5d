/*
 * Sends Sony vendor operation 0x9201 with parameters 1, 0, 0 and, on any response other than PTP
 * OK (0x2001), reports a session error described by CameraVendorChecker. The three mode commands
 * differ only in this first parameter, their tags and message text.
 */
package sony.events;

import camera.mtp.SonySession;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraVendorChecker;

import camera.mtp.PtpSession;

import java.nio.ByteBuffer;

public class SonySetPcModeCommand extends SonyBaseCommand {
    public final String tag = SonySetPcModeCommand.class.getSimpleName();

    public SonySetPcModeCommand(SonySession session) {
        super(session);
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        int responseCode = this.responseCode;
        if (responseCode != 0x2001) {
            String message = String.format("Couldn't initialize session! 设置PC模式失败, error code %s", CameraVendorChecker.describeResponse(responseCode));
            session.reportError(message, tag);
        }
    }

    @Override
    public void accept(ByteBuffer buffer) {
        writeCommand(buffer, 0x9201,
                0x01,0x00,0x00);
    }
}
