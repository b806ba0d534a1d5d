/*
 * Part of the USB camera stand-in (see CardCamera): what a camera knows of a JPEG on its card. The marker segments
 * give the pixel size (SOFn) and the EXIF block (APP1): DateTimeOriginal for the capture date and IFD1's embedded
 * thumbnail. A JPEG without an embedded thumbnail gets one scaled down with javax.imageio, as the camera's own
 * thumbnail. Only a complete JPEG (FFD8 ... FFD9) counts as a shot.
 */
package ptpcam;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public final class JpegFile {
    public static final int THUMB_WIDTH = 160;

    public final File file;
    public final long size;
    public int width;
    public int height;
    /** PTP date string, "YYYYMMDDThhmmss". */
    public String captureDate;
    public String modificationDate;
    public byte[] thumbnail;
    public int thumbWidth;
    public int thumbHeight;

    private JpegFile(File file) {
        this.file = file;
        this.size = file.length();
    }

    public static boolean isJpegName(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    /** True when the file starts with SOI and ends with EOI, i.e. the camera has finished writing it. */
    public static boolean isComplete(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            if (length < 4) {
                return false;
            }
            int b1 = raf.read();
            int b2 = raf.read();
            raf.seek(length - 2);
            return b1 == 0xFF && b2 == 0xD8 && raf.read() == 0xFF && raf.read() == 0xD9;
        } catch (IOException e) {
            return false;
        }
    }

    public static JpegFile read(File file) {
        try {
            return read(file, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return read(file, new byte[0]);
        }
    }

    /** What the camera knows of the file from the JPEG data (the file's own, or a clip's first frame). */
    public static JpegFile read(File file, byte[] data) {
        JpegFile jpeg = new JpegFile(file);
        String fileDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date(file.lastModified()));
        jpeg.modificationDate = fileDate;
        jpeg.readSegments(data);
        if (jpeg.captureDate == null) {
            jpeg.captureDate = fileDate;
        }
        if (jpeg.thumbnail == null) {
            jpeg.scaleThumbnail(data);
        } else {
            jpeg.measureThumbnail();
        }
        return jpeg;
    }

    private void readSegments(byte[] d) {
        int p = 2;
        while (p + 4 <= d.length && (d[p] & 0xFF) == 0xFF) {
            int marker = d[p + 1] & 0xFF;
            int length = (d[p + 2] & 0xFF) << 8 | (d[p + 3] & 0xFF);
            int body = p + 4;
            if (marker == 0xDA || length < 2) {
                break;
            }
            if (marker == 0xE1 && body + 6 <= d.length && d[body] == 'E' && d[body + 1] == 'x'
                    && d[body + 2] == 'i' && d[body + 3] == 'f') {
                readExif(d, body + 6, Math.min(d.length, p + 2 + length));
            } else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC
                    && body + 5 <= d.length) {
                height = (d[body + 1] & 0xFF) << 8 | (d[body + 2] & 0xFF);
                width = (d[body + 3] & 0xFF) << 8 | (d[body + 4] & 0xFF);
            }
            p += 2 + length;
        }
    }

    /** The TIFF structure of an EXIF block, from tiff (its start) to end. */
    private void readExif(byte[] d, int tiff, int end) {
        if (tiff + 8 > end) {
            return;
        }
        boolean little = d[tiff] == 'I';
        Tiff t = new Tiff(d, tiff, end, little);
        int ifd0 = t.u32(4);
        int exifIfd = 0;
        int count = t.u16(ifd0);
        for (int i = 0; i < count; i++) {
            int entry = ifd0 + 2 + i * 12;
            if (t.u16(entry) == 0x8769) {
                exifIfd = t.u32(entry + 8);
            }
        }
        int ifd1 = t.u32(ifd0 + 2 + count * 12);
        if (exifIfd > 0) {
            int n = t.u16(exifIfd);
            for (int i = 0; i < n; i++) {
                int entry = exifIfd + 2 + i * 12;
                if (t.u16(entry) == 0x9003 && t.u32(entry + 4) >= 19) {
                    String s = t.ascii(t.u32(entry + 8), 19);
                    // "YYYY:MM:DD HH:MM:SS" -> "YYYYMMDDTHHMMSS"
                    if (s != null && s.length() == 19) {
                        captureDate = s.substring(0, 4) + s.substring(5, 7) + s.substring(8, 10) + "T"
                                + s.substring(11, 13) + s.substring(14, 16) + s.substring(17, 19);
                    }
                }
            }
        }
        if (ifd1 > 0) {
            int n = t.u16(ifd1);
            int offset = 0;
            int length = 0;
            for (int i = 0; i < n; i++) {
                int entry = ifd1 + 2 + i * 12;
                int tag = t.u16(entry);
                if (tag == 0x0201) {
                    offset = t.u32(entry + 8);
                } else if (tag == 0x0202) {
                    length = t.u32(entry + 8);
                }
            }
            if (offset > 0 && length > 0 && tiff + offset + length <= end) {
                thumbnail = new byte[length];
                System.arraycopy(d, tiff + offset, thumbnail, 0, length);
            }
        }
    }

    private void measureThumbnail() {
        JpegFile thumb = new JpegFile(file);
        thumb.readSegments(thumbnail);
        thumbWidth = thumb.width;
        thumbHeight = thumb.height;
    }

    private void scaleThumbnail(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                return;
            }
            int w = Math.min(THUMB_WIDTH, image.getWidth());
            int h = Math.max(1, image.getHeight() * w / image.getWidth());
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            thumbnail = out.toByteArray();
            thumbWidth = w;
            thumbHeight = h;
            if (width == 0) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException | RuntimeException e) {
            thumbnail = null;
        }
    }

    /** Reads the TIFF structure's numbers in its byte order; offsets are from the TIFF start. */
    private static final class Tiff {
        final byte[] d;
        final int start;
        final int end;
        final boolean little;

        Tiff(byte[] d, int start, int end, boolean little) {
            this.d = d;
            this.start = start;
            this.end = end;
            this.little = little;
        }

        int u16(int offset) {
            int p = start + offset;
            if (offset < 0 || p + 2 > end) {
                return 0;
            }
            return little ? (d[p] & 0xFF) | (d[p + 1] & 0xFF) << 8 : (d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF);
        }

        int u32(int offset) {
            return little ? u16(offset) | u16(offset + 2) << 16 : u16(offset) << 16 | u16(offset + 2);
        }

        String ascii(int offset, int length) {
            int p = start + offset;
            if (offset < 0 || p + length > end) {
                return null;
            }
            return new String(d, p, length, java.nio.charset.StandardCharsets.US_ASCII);
        }
    }
}
