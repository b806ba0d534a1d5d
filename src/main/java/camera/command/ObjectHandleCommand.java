/*
 * Sends operation 4107 with the handle as its single parameter and reads no data; the outcome is
 * left in the response code set by the runner.
 */
package camera.command;

import app.ptp.PtpCamera;

import java.nio.ByteBuffer;

public class ObjectHandleCommand extends PtpCommand {
    public final int handle;

    public ObjectHandleCommand(PtpCamera session, int handle) {
        super(session);
        this.handle = handle;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        super.writeHeaderOneParam(payload, 4107, handle);
    }
}
