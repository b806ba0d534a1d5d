/*
 * Sends Sony vendor operation 0x9209 and scans the returned data for two byte patterns, publishing
 * the results through the static busy and newPhotoDetected flags of SonyPhotoAddWatcher. onData
 * copies the reported length, starting at index 0, into an array. It runs the busy check before
 * the new-photo check and then restores the buffer position. Every completed scan rewrites busy,
 * but newPhotoDetected is only ever set to true here.
 */
package sony.events;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.photofiles.SupportedVendors;
import camera.mtp.PtpSession;
import camera.mtp.SonySession;

import java.nio.ByteBuffer;

public class SonyCheckEventCommand extends SonyBaseCommand {
    public SonyCheckEventCommand(SonySession session) {
        super(session);
    }

    public static final byte MARKER_BYTE = (byte) 0xD2;      // 0xD2
    public static final int VERSION_THREE = 3;
    public static final byte FLAG_ONE = (byte) 0x01;
    public static final int VERSION_ONE = 1;
    public static final byte NEW_PHOTO_MARKER = (byte) 0x80;  // 0x80

    // 完整的设备忙碌标记模式：21 d2 02 00
    public static final byte[] DEVICE_FLAG_PATTERN = {0x21, MARKER_BYTE, 0x02, 0x00};

    // 完整的新照片标记模式：15 d2 04 00 00 01 00 00
    public static final byte[] NEW_PHOTO_PATTERN = {0x15, MARKER_BYTE, 0x04, 0x00, 0x00, 0x01, 0x00, 0x00};

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        // On a device-busy response this command passes false to setDeviceBusy, while the object
        // commands pass true.
        if (responseCode == 0x2019) {
            KLog.debug( "onDeviceBusy");
            session.setDeviceBusy(this, false);
        }

        if (responseCode == 0x2001) {
            KLog.debug( "SonyCheckEventCommand done");
        }
    }

    @Override
    public void onData(ByteBuffer buffer, ByteBufferInfo bufferInfo) {
        if (buffer == null || bufferInfo == null || bufferInfo.getLength() <= 0) {
            KLog.warn("Invalid buffer or bufferInfo for Sony event decoding");
            return;
        }

        // 保存原始缓冲区状态
        int originalPosition = buffer.position();
        int dataLength = bufferInfo.getLength();

        try {
            // 重置到数据开始位置
            buffer.position(0);

            // 将相关数据复制到字节数组以便搜索
            byte[] data = new byte[dataLength];
            buffer.get(data, 0, dataLength);

            // 检查设备忙碌状态
            checkBusyFlag(data);

            checkNewPhoto(data);

        } catch (Exception e) {
            KLog.warn("Error decoding Sony event data: " + e.getMessage());
        } finally {
            // 恢复原始缓冲区位置
            buffer.position(originalPosition);
        }
    }

    @Override
    public void accept(ByteBuffer buffer) {
        writeCommand(buffer, 0x9209);
    }

    /**
     * 检查新照片标记
     */
    public final void checkNewPhoto(byte[] data) {
        int newPhotoPos = SupportedVendors.indexOf(data, NEW_PHOTO_PATTERN);

        if (newPhotoPos != -1) {
            // 找到新照片模式，检查其后的第二个字节
            int markerCheckPos = newPhotoPos + NEW_PHOTO_PATTERN.length + 1;
            if (markerCheckPos < data.length) {
                byte foundMarker = data[markerCheckPos];
                if (foundMarker == NEW_PHOTO_MARKER) {
                    KLog.debug("拍照片啦 -> 检测到新照片");
                    SonyPhotoAddWatcher.newPhotoDetected = true;
                }
            }
        }
    }

    /**
     * 检查设备忙碌标记
     */
    public final void checkBusyFlag(byte[] data) {
        int busyFlagPos = SupportedVendors.indexOf(data, DEVICE_FLAG_PATTERN);

        if (busyFlagPos != -1) {
            // 找到了忙碌标记模式，检查前一个字节
            if (busyFlagPos > 0) {
                byte flag = data[busyFlagPos - 1];
                if (flag == FLAG_ONE) {
                    // busy is cleared only when the byte before the pattern is 0x01 and the byte
                    // three past the pattern's end is 1. With the pattern at index 20 that means
                    // bytes 19 and 27 (20 + 4 + 3); every other outcome sets busy.
                    int busyFlagPos1 = busyFlagPos + DEVICE_FLAG_PATTERN.length + 3;
                    if (busyFlagPos1 < data.length) {
                        byte one = data[busyFlagPos1];
                        if (one == VERSION_ONE) {
                            SonyPhotoAddWatcher.busy = false;
                        } else {
                            SonyPhotoAddWatcher.busy = true;
                        }
                    } else {
                        SonyPhotoAddWatcher.busy = true;
                    }
                } else {
                    SonyPhotoAddWatcher.busy = true;
                }
            } else {
                // 忙碌标记在数据开头，无法检查前一个字节
                SonyPhotoAddWatcher.busy = true;
            }
        } else {
            SonyPhotoAddWatcher.busy = true;
        }
    }
}
