package com.lorrolio.uphoto.utils;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <p>文件大小转换工具</p>
 *
 */
public class FileSizeUtils extends app.media.FileSizeFormatter {

    /**
     *
     * @param fileS size，bytes（B）
     * @param sizeType Unit conversion type. B -> KB -> MB -> GB
     * @return unit according to sizeType, such as: KB, MB, GB
     */

    public static double convertFileSize(long fileS, int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double fileSizeLong = 0;
        // sizeType 1 to 4 means B, KB, MB or GB. Any other value returns 0. For example, 1536
        // bytes with type 2 gives 1.5.
        switch (sizeType) {
            case 1:
                fileSizeLong = Double.parseDouble(df.format((double) fileS));
                break;
            case 2:
                fileSizeLong = Double.parseDouble(df.format((double) fileS / 1024));
                break;
            case 3:
                fileSizeLong = Double.parseDouble(df.format((double) fileS / (1024 * 1024)));
                break;
            case 4:
                fileSizeLong = Double.parseDouble(df.format((double) fileS / (1024 * 1024 * 1024)));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }


    /**
     * 获取指定文件/文件夹大小
     *
     * @param filePath path of file/dir
     * @return 格式化后的大小文本
     */
    public static String getFileSizeText(String filePath) {
        KLog.info("filePath = " + filePath);
        long blockSize = 0;
        try {
            File file = new File(filePath);
            // A path ending in the separator is treated as a directory and created with mkdirs.
            // Any other missing path is created as an empty file, so querying a size can create
            // it.
            if (filePath.endsWith(File.separator)) {
                if (!file.exists()) {
                    boolean isCreate = file.mkdirs();
                    KLog.info("创建文件夹是否成功 = " + isCreate);
                }
            } else {
                if (!file.exists()) {
                    boolean isCreate = file.createNewFile();
                    KLog.info("创建文件是否成功 = " + isCreate);
                }
            }

            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getSingleFileSize(file);
            }
        } catch (Exception e) {
            KLog.error("获取文件大小异常", e);
        }
        // Any exception leaves blockSize at 0 before formatting.
        return formatSize(blockSize);
    }

    /**
     * 获取指定文件/文件夹大小
     *
     * @param filePath path of file/dir
     * @param sizeType unit conversion type：B -> KB -> MB -> GB
     * @return convert byte of default to sizeType
     */

    public static double getFileSizeInUnit(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // A missing path reaches getSingleFileSize, which creates an empty file and reports 0.
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getSingleFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return convertFileSize(blockSize, sizeType);
    }

    /**
     * 获取单个文件大小
     *
     * @param f file
     * @return returns the size of the file, in bytes
     */
    public static long getSingleFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                // length() returns the full size as a long.
                size = f.length();
            }
        } else {
            // A missing file is created empty and reported as size 0.
            f.createNewFile();
        }
        return size;
    }

    /**
     * 获取目录大小
     *
     * @param file dir
     * @return return dir size
     * @throws Exception IOException
     */
    public static long getDirectorySize(File file) throws Exception {
        long size = 0;
        // listFiles returns null if reading fails. That directory then counts as 0.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getDirectorySize(f);
            } else {
                size = size + getSingleFileSize(f);
            }
        }
        return size;

    }
}
