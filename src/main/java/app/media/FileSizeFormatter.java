/*
 * Turns byte counts into short text with a B, KB, MB or GB suffix, using 1024-based steps and two
 * decimals. The file and path helpers read File.length() and pass it to formatSize.
 */
package app.media;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 *
 * @Description: 用来获取大小的工具类
 */
public class FileSizeFormatter {
    public final static int UNIT_B = 1;
    public final static int UNIT_KB = 2;
    public final static int UNIT_MB = 3;
    public final static int UNIT_GB = 4;

    public final static long KB_BYTES = 1024;
    public final static long MB_BYTES = KB_BYTES*1024;
    public final static long GB_BYTES = MB_BYTES*1024;
    public final static long TB_BYTES = GB_BYTES*1024;


    /**
     * 将字节大小转换成：B, KB, MB, GB 等
     * @param size 字节大小
     * @return 带单位的大小
     */
    public static String formatSize(long size) {
        NumberFormat formater = new DecimalFormat("#.00");
        // Zero is handled first because the "#.00" pattern would print it as ".00".
        if (size == 0L)
            return "0B";
        if (size < KB_BYTES) {
            double b = size;
            return formater.format(b) + "B";
        } else if (size < MB_BYTES) {
            // For example, 1536 bytes divides to 1.5 and prints "1.50KB".
            double kb = (double) size / KB_BYTES;
            return formater.format(kb) + "KB";
        } else if (size < GB_BYTES) {
            double mb = (double) size / MB_BYTES;
            return formater.format(mb) + "MB";
        } else {
            // Sizes of a terabyte and more stay in GB, so two TB prints "2048.00GB".
            double gb = (double) size / GB_BYTES;
            return formater.format(gb) + "GB";
        }
    }

    /**
     * A missing file has length 0, so it formats as "0B".
     */
    public static String formatFileSize(File file) {
        return formatSize(file.length());
    }

    public static String formatFileSizeOfPath(String path) {
        return formatFileSize(new File(path));
    }

    public static String formatFileSizeWrapped(String path) {
        return "(" + formatFileSize(new File(path)) + ")";
    }

}
