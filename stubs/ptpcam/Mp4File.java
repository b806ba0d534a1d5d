/*
 * Part of the USB camera stand-in (see CardCamera): a video clip on the card, an MP4 (ISO base media) file. Only a
 * complete clip counts: its top-level boxes (size, type) fill the file exactly and the movie box (moov), which a
 * camera writes when the recording ends, is among them. Its first frame, which the camera shows as the clip's
 * thumbnail, is decoded by the machine's ffmpeg.
 */
package ptpcam;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Mp4File {
    private Mp4File() {
    }

    public static boolean isMp4Name(String name) {
        return name.toLowerCase().endsWith(".mp4");
    }

    /** The clip's first frame as a JPEG; none when it can't be decoded. */
    public static byte[] firstFrame(File file) {
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1",
                    "-f", "image2pipe", "-c:v", "mjpeg", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] frame = ffmpeg.getInputStream().readAllBytes();
            return ffmpeg.waitFor() == 0 ? frame : new byte[0];
        } catch (IOException e) {
            return new byte[0];
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }

    public static boolean isComplete(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            long at = 0;
            boolean movie = false;
            while (at + 8 <= length) {
                raf.seek(at);
                long size = raf.readInt() & 0xFFFFFFFFL;
                int type = raf.readInt();
                if (size == 1 && at + 16 <= length) {
                    size = raf.readLong();
                } else if (size == 0) {
                    size = length - at;
                }
                if (size < 8) {
                    return false;
                }
                movie |= type == 0x6D6F6F76;
                at += size;
            }
            return at == length && movie;
        } catch (IOException e) {
            return false;
        }
    }
}
