/*
 * Sends operation 4100 with no parameters and parses the reply as an int array of object handles,
 * some of which may be replaced by -1. getHandles never returns null and falls back to an empty
 * array before any data is parsed.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import camera.mtp.PtpSession;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBuffers;

import java.nio.ByteBuffer;

public class ObjectHandlesCommand extends PtpCommand {
    public int[] handles;

    public ObjectHandlesCommand(PtpSession session) {
        super(session);
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        handles = PtpBuffers.readIntArray(buffer);
        if (handles.length == 0) {
            handles = new int[0];
            return;
        }
        // Each handle is converted with PtpBuffers.toBytes and copied into the inherited scratch
        // buffer. A handle whose resulting byte array ends in a zero byte is replaced by -1, so
        // the returned array can contain -1 entries.
        for (int i = 0; i < handles.length; i++) {
            byte[] bytes = PtpBuffers.toBytes(handles[i]);
            PtpBuffers.copyInto(scratch, bytes, 4);
            if (bytes[bytes.length - 1] == 0) handles[i] = -1;
        }
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        super.writeOperation(buffer, 4100);
    }

    public int[] getHandles() {
        return handles == null ? new int[0] : handles;
    }
}
