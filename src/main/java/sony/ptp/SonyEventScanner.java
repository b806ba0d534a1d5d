/*
 * Runs the same Sony event poll as SonyEventParser and sets SonyPhotoListener.busy and
 * newPhotoReceived from the reply. readData works on the buffer's backing array directly and
 * searches only the first bufferInfo.getLength() bytes. busy is always written, defaulting to
 * true, while newPhotoReceived is only ever set to true. SonyPhotoListener is the class that
 * creates and runs this scanner.
 */
package sony.ptp;

import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

public class SonyEventScanner extends SonyCommandBase {

    /**
     * The camera is idle only when the byte three past the end of this pattern equals 1.
     */
    public static final byte[] busyPattern = new byte[]{
            (byte) 0x21,      // $21 code
            (byte) 0xd2,
            (byte) 0x02,
            (byte) 0x00,
    };

    /**
     * A photo has arrived only when the byte two past the end of this pattern equals 0x80.
     */
    public static final byte[] newPhotoPattern = new byte[]{
            (byte) 0x15,      // $15 code
            (byte) 0xd2,
            (byte) 0x04,
            (byte) 0x0,
            (byte) 0x0,
            (byte) 0x1,
            (byte) 0x0,
            (byte) 0x0,
    };

    public SonyEventScanner(SonyCamera session) {
        super(session);
    }

    /**
     * Plain first-match search, bounded by dataLength rather than data.length, so stale bytes past
     * the received length are never matched; an empty pattern or too little data gives -1.
     */
    public final int indexOf(byte[] data, int dataLength, byte[] pattern) {
        if (pattern.length == 0 || dataLength < pattern.length) return -1;
        outer:
        for (int i = 0; i <= dataLength - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    @Override
    public void writeParams(ByteBuffer out) {
        writeHeader(out, 37385);
    }


    @Override
    public void readData(ByteBuffer buffer, ByteBufferInfo bufferInfo) {
        // buffer.array() needs a heap buffer with an accessible array; position and arrayOffset
        // are ignored, so the reply is taken to start at array index 0.
        byte[] data = buffer.array();
        int dataLength = bufferInfo.getLength();

        int busyIndex = indexOf(data, dataLength, busyPattern);
        // There is no flagSet check here, and the status byte sits three bytes past the pattern.
        // If that index is out of range, busy is set, as when the pattern is not found.
        if (busyIndex != -1) {
            // For example, a match at index 5 reads the status from index 5 + 4 + 3 = 12.
            int statusByteIndex = busyIndex + busyPattern.length + 3;
            if (statusByteIndex < dataLength) {
                byte statusByte = data[statusByteIndex];
                SonyPhotoListener.busy = statusByte != 1;
            } else {
                SonyPhotoListener.busy = true;
            }
        } else {
            SonyPhotoListener.busy = true;
        }

        int newPhotoIndex = indexOf(data, dataLength, newPhotoPattern);
        if (newPhotoIndex != -1) {
            // A match at index 10 ends at 17; byte 18 is skipped and byte 19 is checked.
            int newPhotoCheckIndex = newPhotoIndex + newPhotoPattern.length + 1;
            if (newPhotoCheckIndex < dataLength) {
                byte newPhotoStatusByte = data[newPhotoCheckIndex];
                if (newPhotoStatusByte == (byte) 0x80) {
                    KLog.debug("\u62cd\u7167\u7247\u5566 -> \u68c0\u6d4b\u5230\u65b0\u7167\u7247");
                    SonyPhotoListener.newPhotoReceived = true;
                }
            }
        }
    }


    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // A busy reply makes the session run this scanner again.
        if (this.responseCode == ResponseCodes.DeviceBusy) {
            KLog.debug("onDeviceBusy");
            session2.retryCommand(this, false);
        }
        if (this.responseCode == ResponseCodes.OK) {
            KLog.debug("SonyCheckEventCommand done");
        }
    }
}
