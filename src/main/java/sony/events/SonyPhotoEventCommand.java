/*
 * Sends Sony vendor operation 0x9209 and decodes the event data in place, searching the backing
 * array with its own length-bounded indexOf instead of copying it. Each call sets
 * SonyPhotoAddWatcher.busy from one pattern and may raise newPhotoDetected from another, which the
 * watcher then acts on.
 */
package sony.events;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import camera.mtp.PtpSession;
import camera.mtp.SonySession;

import java.nio.ByteBuffer;

public class SonyPhotoEventCommand extends SonyBaseCommand {
    public SonyPhotoEventCommand(SonySession session) {
        super(session);
    }

    // 完整的设备忙碌标记模式：21 d2 02 00
    public static final byte[] DEVICE_FLAG_PATTERN = {0x21, (byte) 0xd2, 0x02, 0x00};

    // 完整的新照片标记模式：15 d2 04 00 00 01 00 00
    public static final byte[] NEW_PHOTO_PATTERN = {0x15, (byte) 0xd2, 0x04, 0x00, 0x00, 0x01, 0x00, 0x00};

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        if (responseCode == 0x2019) {
            KLog.debug( "onDeviceBusy");
            session.setDeviceBusy(this, false);
        }

        if (responseCode == 0x2001) {
            KLog.debug( "SonyCheckEventCommand done");
        }
    }

    @Override
    public void onData(ByteBuffer data, ByteBufferInfo info) {

        // array() only works on a writable, array-backed buffer, and the scan ignores position and
        // arrayOffset, reading from index 0 up to the reported length.
        byte[] dataArray = data.array();
        int length = info.getLength();

        // 检查设备忙碌状态
        int busyFlagPos = indexOf(dataArray, length, DEVICE_FLAG_PATTERN);

        if (busyFlagPos != -1) {
            // 找到了忙碌标记模式，检查其后的第四个字节
            int busyFlagPos1 = busyFlagPos + DEVICE_FLAG_PATTERN.length + 3;
            // If the pattern is too close to the end, busy is set to true, the same as when the
            // pattern is not found.
            if (busyFlagPos1 < length) {
                byte flag = dataArray[busyFlagPos1];
                SonyPhotoAddWatcher.busy = flag != 0x01;
            } else {
                SonyPhotoAddWatcher.busy = true;
            }
        } else {
            SonyPhotoAddWatcher.busy = true;
        }

        // 检查新照片标记
        int newPhotoPos = indexOf(dataArray, length, NEW_PHOTO_PATTERN);

        if (newPhotoPos != -1) {
            // 找到新照片模式，检查其后的第二个字节
            int markerCheckPos = newPhotoPos + NEW_PHOTO_PATTERN.length + 1;
            if (markerCheckPos < length) {
                byte foundMarker = dataArray[markerCheckPos];

                if (foundMarker == (byte)0x80) {
                    KLog.debug("拍照片啦 -> 检测到新照片");
                    SonyPhotoAddWatcher.newPhotoDetected = true;
                }
            }
        }
    }

    @Override
    public void accept(ByteBuffer buffer) {
        writeCommand(buffer, 0x9209);
    }

    /**
     * 在字节数组中搜索指定的模式
     */
    public final int indexOf(byte[] array, int arrayLength, byte[] pattern) {
        // Returns -1 for an empty pattern or a scanned length shorter than the pattern, and
        // otherwise the first match. An 8-byte pattern in a length of 20 is tried at start indices
        // 0 to 12. arrayLength must not exceed array.length, or the comparison can throw
        // ArrayIndexOutOfBoundsException.
        if (pattern.length == 0 || arrayLength < pattern.length) {
            return -1;
        }

        for (int i = 0; i <= arrayLength - pattern.length; i++) {
            boolean found = true;
            for (int j = 0; j < pattern.length; j++) {
                if (array[i + j] != pattern[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }
        return -1;
    }
}
