/*
 * Decides whether a file begins as a JPEG and whether its marker stream reaches the end-of-image
 * marker before the bytes run out. checkJpeg reads through a sliding window that fillBuffer tops
 * up from stream, and each refill resets position to 0, so buffer is indexed only right after a
 * fillBuffer call. Marker segments are skipped by their length field, and scan data is skipped up
 * to the next real marker. isTruncatedJpeg reduces the resulting code to a boolean.
 */
package app.media;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class JpegValidator2 {

    public static final double TIMEOUT_SECONDS = 10.0;
    public static final double MIN_RATIO = 0.8;

    /**
     * Per-call state that checkJpeg resets; stream is set only while checkJpeg holds the file
     * open, so fillBuffer works only inside it.
     */
    public FileInputStream stream;
    public boolean eof = false;
    public int position = 0;
    public byte[] buffer = new byte[0];

    /**
     * 检查文件是否以 JPEG 头开始、但在结束标记之前数据就已中断。
     *
     * @param file 要检查的File对象
     * @return 检查结果为 1（数据在结束标记前中断）时返回true，否则返回false
     */
    public boolean isTruncatedJpeg(File file) {
        // Missing, too short and non-JPEG files (-1, -2, -3) and complete ones (0) all give false.
        return checkJpeg(file) == 1;
    }

    /**
     * @return -1 文件不存在或读取失败，-2 数据过短，-3 不是 JPEG，0 找到结束标记，1 数据在结束标记前中断
     */
    public final int checkJpeg(File file){
        int result;
        if (!file.exists()) return -1;

        String filePath = file.getAbsolutePath();
        long startTime = System.currentTimeMillis();

        buffer = new byte[0];
        eof = false;
        position = 0;

        try (FileInputStream fis = new FileInputStream(file)) {
            stream = fis;
            int remaining = fillBuffer();
            // An empty file gives 0 here and a one-byte file gives 1; both are reported as too
            // short.
            if (remaining < 2) {
                report(startTime, filePath, result = -2);
                return result; // too small or damaged
            }

            int firstByte = buffer[0] & 0xff;
            int secondByte = buffer[1] & 0xff;
            if (firstByte != 0xff || secondByte != 0xd8) {
                report(startTime, filePath, result = -3);
                return result; // not JPEG
            }

            position += 2;

            while (true) {
                remaining = fillBuffer();
                if (remaining < 1) {
                    // Each stopping point reports its own code (1001, 2001, ...), while the caller
                    // always gets 1.
                    report(startTime, filePath, 1001);
                    return 1;
                }

                int marker = buffer[position] & 0xff;
                position++;
                if (marker != 0xff) continue;

                remaining = fillBuffer();
                if (remaining < 1) {
                    report(startTime, filePath, 2001);
                    return 1;
                }

                marker = buffer[position] & 0xff;
                position++;

                if (marker == 0xd9) {
                    report(startTime, filePath, result = 0);
                    return result; // valid end
                }

                // This handles fill bytes: stepping back lets the next pass read this FF as the
                // prefix, so FF FF D9 still ends at D9.
                if (marker == 0xff) { position--; continue; }

                // These markers carry no length field; 00 after FF is a stuffed data byte, so
                // scanning just resumes.
                if (marker == 0xff || marker == 0x00 || marker == 0x01 || (marker >= 0xd0 && marker < 0xd9)) continue;

                // read segment length
                if (fillBuffer() < 2) {
                    report(startTime, filePath, 3001);
                    return 1;
                }
                // The big-endian length counts its own two bytes, so 00 10 gives 16 - 2 = 14
                // payload bytes; a field below 2 leaves nothing to skip.
                int length = ((buffer[position] & 0xff) * 256 + (buffer[position + 1] & 0xff)) - 2;
                position += 2;

                // A payload may span several windows, and running out of input with bytes still
                // owed means truncation.
                while (length > 0) {
                    remaining = fillBuffer();
                    int available = remaining;
                    int skip = Math.min(available, length);
                    position += skip;
                    length -= skip;
                    if (eof && length > 0) {
                        report(startTime, filePath, 4001);
                        return 1;
                    }
                }

                // skip compressed image data
                if (marker == 0xda) {
                    while (true) {
                        // Two bytes are needed so the byte after an FF can be checked; fewer means
                        // the data stopped inside the scan.
                        if (fillBuffer() < 2) {
                            report(startTime, filePath, 5001);
                            return 1;
                        }
                        byte tmp = buffer[position];
                        position++;
                        if ((tmp & 0xff) == 0xff) {
                            if ((buffer[position] & 0xff) == 0x00) {
                                position++;
                            } else {
                                // Stepping back onto the FF lets the outer loop read this marker;
                                // after a restart marker, the outer byte-by-byte scan carries on
                                // through the data.
                                position--;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            KLog.debug(e.getMessage());
        } finally {
            stream = null;
        }

        report(startTime, filePath, result = -1);
        return result;
    }

    public final int fillBuffer() throws IOException {
        // Refills only when 1024 or fewer unread bytes are left, so the caller's one- and two-byte
        // reads are covered until input ends.
        int remaining = buffer.length - position;
        if (remaining <= 1024 && !eof) {
            int chunkSize = 800 * 1024;
            byte[] newBuf = new byte[remaining + chunkSize];
            // Unread bytes go to the front and new data goes after them: 700 unread bytes give a
            // 700 + 819200 array filled from index 700.
            int read = stream.read(newBuf, remaining, chunkSize);
            // Any short read, including -1 at end of stream, stops further reads.
            if (read < chunkSize) eof = true;

            if (read > 0) {
                System.arraycopy(buffer, position, newBuf, 0, remaining);
                if (read < chunkSize) {
                    byte[] finalBuf = new byte[remaining + read];
                    System.arraycopy(newBuf, 0, finalBuf, 0, remaining + read);
                    buffer = finalBuf;
                } else {
                    buffer = newBuf;
                }
            } else {
                byte[] finalBuf = new byte[remaining];
                System.arraycopy(buffer, position, finalBuf, 0, remaining);
                buffer = finalBuf;
            }
            position = 0;
            remaining = buffer.length;
        }
        return remaining;
    }


    public final void report(long startTime, String filePath, int result) {
    }



}
