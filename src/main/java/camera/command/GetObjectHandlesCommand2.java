/*
 * Requests the list of object handles from the camera and keeps them in handles, turning each
 * entry whose least significant byte is zero into -1. The runner sends the header from
 * writeParams, then readData parses the returned array; getHandles gives an empty array until that
 * has happened.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;

import app.ptp.PtpCamera;

import java.nio.ByteBuffer;

public class GetObjectHandlesCommand2 extends PtpCommand {
    public int[] handles;

    public GetObjectHandlesCommand2(PtpCamera session) {
        super(session);
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {
        handles = PtpBytes.readU32ArrayS32Len(data);

        if (handles.length == 0) {
            handles = new int[]{};
        } else {

            for (int i = 0; i < handles.length; i++) {

                // Big-endian order puts the least significant byte last, so 0x00010200 gives a
                // last byte of 0 and becomes -1, while 0x00010201 is kept as it is.
                byte[] byteArray = PtpBytes.toBigEndianBytes(this.handles[i]);

                PtpBytes.dump(TAG, byteArray, 4);

                // entries whose last byte is zero are marked as invalid
                if (byteArray[byteArray.length - 1] == 0) {
                    this.handles[i] = -1;
                }
            }
        }
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        super.writeHeader(payload, 4100);
    }

    public int[] getHandles() {
        return (handles != null) ? handles : new int[]{};
    }
}
