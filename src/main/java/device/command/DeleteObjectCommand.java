/*
 * Builds a request for operation 4107 with one object handle as its only parameter. accept hands
 * the command to the visitor and does not inspect any response.
 */
package device.command;

import camera.mtp.PtpSession;

import java.nio.ByteBuffer;

public class DeleteObjectCommand extends PtpCommand {
    public final int handle;

    public DeleteObjectCommand(PtpSession session, int handle) {
        super(session);
        this.handle = handle;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        super.writeOperation(buffer, 4107, handle);
    }
}
