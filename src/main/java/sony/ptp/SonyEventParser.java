/*
 * Runs a Sony event poll and decodes its reply into the two static flags on SonyPhotoListener.
 * execute sends the command and retries it through the session when the camera answers DeviceBusy.
 * readData copies the received bytes into an array and passes them first to scanBusyStatus, then
 * to scanNewPhoto. Each scan finds the first match of a fixed byte pattern and reads a status byte
 * at a fixed distance past it. This class decodes the same reply as SonyEventScanner, but its busy
 * check also needs a flag byte in front of the pattern.
 */
package sony.ptp;

import app.media.ByteUtil;
import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * 事件解析命令。
 */
public class SonyEventParser extends SonyCommandBase {

    /**
     * Number of bytes skipped between the end of busyPattern and the status byte.
     */
    public static final int headerLength = 3;
    /**
     * Status value meaning "not busy"; any other value leaves busy set.
     */
    public static final int flagOne = 1;
    public static final byte markerByte = (byte) 0xd2;
    public static final byte flagSet = 1;
    public static final byte newPhotoCode = (byte) 0x80;


    /**
     * Searched for in the reply; the status byte sits busyPattern.length + headerLength bytes
     * after its start.
     */
    public static final byte[] busyPattern = new byte[]{
            (byte) 0x21,      // $21 code
            markerByte,
            (byte) 0x02,
            (byte) 0x00,
    };

    /**
     * Searched for in the reply; a match only counts if the byte one past its end equals
     * newPhotoCode.
     */
    public static final byte[] newPhotoPattern = new byte[]{
            (byte) 0x15,      // $15 code
            markerByte,
            (byte) 0x04,
            (byte) 0x0,
            (byte) 0x0,
            (byte) 0x1,
            (byte) 0x0,
            (byte) 0x0,
    };

    public SonyEventParser(SonyCamera session) {
        super(session);
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
        // A busy camera gives the command to the session to run again; any other non-OK code is
        // left alone here.
        if (this.responseCode == ResponseCodes.DeviceBusy) {
            KLog.debug("onDeviceBusy");
            session2.retryCommand(this, false);
        }
        if (this.responseCode == ResponseCodes.OK) {
            KLog.debug("SonyCheckEventCommand done");
        }
    }

    @Override
    public void writeParams(ByteBuffer out) {
        // Sends operation 37385 with no parameters, the same request that SonyEventScanner sends.
        writeHeader(out, 37385);
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo bufferInfo) {
        // An empty or missing reply leaves both static flags as they were.
        if (data == null || bufferInfo == null || bufferInfo.getLength() <= 0) {
            KLog.error("Invalid buffer or bufferInfo for Sony event decoding");
            return;
        }
        int originalPosition = data.position(); // 记录原始位置
        int bufferLength = bufferInfo.getLength();
        try {
            // Reads from index 0 whatever the current position is, because the reply is taken to
            // start at the front of the buffer; if the length runs past the limit, the underflow
            // is caught and logged below.
            data.position(0);
            byte[] rawData = new byte[bufferLength];
            data.get(rawData, 0, bufferLength);

            scanBusyStatus(rawData);
            scanNewPhoto(rawData);
        } catch (Exception e) {
            KLog.error("Error decoding Sony event data: " + e.getMessage());
        } finally {
            // Restoring the position leaves the buffer where the caller had it, even after a
            // failure.
            data.position(originalPosition); // 恢复 position
        }
    }

    /**
     * Only ever sets newPhotoReceived to true; clearing it is left to SonyPhotoListener once the
     * photo is handled.
     */
    public final void scanNewPhoto(byte[] myData) {
        // 搜索 pattern 在 myData 中的位置
        int index = ByteUtil.indexOfBytes(myData, newPhotoPattern);
        if (index != -1) {
            // 检查是否还有一个额外的字节在 pattern 之后
            int nextIndex = index + newPhotoPattern.length + 1; // 计算出需要检查的额外字节的位置
            if (nextIndex < myData.length && myData[nextIndex] == newPhotoCode) {
                // 如果找到了且新的字节值符合要求
                KLog.debug("\u62cd\u7167\u7247\u5566 -> \u68c0\u6d4b\u5230\u65b0\u7167\u7247");
                SonyPhotoListener.newPhotoReceived = true;
            }
        }
    }

    /**
     * busy ends up true unless the whole chain below succeeds, so any malformed reply counts as
     * busy.
     */
    public final void scanBusyStatus(byte[] responseData) {
        int newPhotoIndex = ByteUtil.indexOfBytes(responseData, busyPattern);
        if (newPhotoIndex == -1) {
            // 如果直接找不到模式，设置忙状态为 true
            SonyPhotoListener.busy = true;
            return;
        }
        // The byte just before the match must equal 1; a match at index 0 has no such byte and
        // counts as busy.
        boolean flagContained = newPhotoIndex > 0 && responseData[newPhotoIndex - 1] == flagSet;
        if (!flagContained) {
            // 如果未找到期望的标志，设置忙状态为 true
            SonyPhotoListener.busy = true;
            return;
        }
        // 提取状态码
        int valueOffset = newPhotoIndex + busyPattern.length + headerLength;
        if (valueOffset < responseData.length) {
            byte value = responseData[valueOffset];
            SonyPhotoListener.busy = !(value == flagOne);
        } else {
            // 如果没有足够的数据来读取状态码，也设置为忙
            SonyPhotoListener.busy = true;
        }
    }
}
