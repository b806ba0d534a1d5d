/*
 * These methods move bytes around inside whole files. A file is read fully into an array, then one
 * of three new arrays is built: the head rotated to the end, the tail rotated to the front, or a
 * range cut out. Each new array can then be written to a file. Each transform builds a new array
 * and leaves its input unchanged. The demo runs all three on the same original bytes.
 */
package com.lorrolio.uphoto.utils;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileByteUtils {

    // 运行演示方法
    public static void runByteOperationsDemo(String fileName) {
        try {
            // 1. 读取原始图片字节数据
            byte[] originalBytes = readFileBytes(fileName);

            // 2. 将头部100字节移到尾部并保存
            byte[] withHeadToTail = moveHeadToTail(originalBytes, 100);
            // Relative output names like this one are resolved against the process working
            // directory.
            writeFileBytes("output_image_head_to_tail.jpg", withHeadToTail);

            // 3. 将尾部100字节移到头部并保存
            byte[] withTailToHead = moveTailToHead(originalBytes, 100);
            writeFileBytes("output_image_tail_to_head.jpg", withTailToHead);

            // 4. 移除中间100字节并保存
            // 移除从第100字节开始的连续100字节
            byte[] withMiddleRemoved = removeMiddleBytes(originalBytes, 100, 100);
            writeFileBytes("output_image_removed_middle.jpg", withMiddleRemoved);

            KLog.debug("图片字节操作完成！");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 将头部的指定字节数移到尾部
    public static byte[] moveHeadToTail(byte[] data, int lengthToMove) {
        // A length equal to data.length is allowed and gives an unchanged copy.
        if (lengthToMove > data.length) {
            throw new IllegalArgumentException("Length exceeds data size");
        }

        // 创建新数组准备拼接操作
        byte[] head = new byte[lengthToMove];
        System.arraycopy(data, 0, head, 0, lengthToMove);

        // For example, [A B C D E] with lengthToMove 2 becomes [C D E A B].
        byte[] result = new byte[data.length];
        // 先复制除头部外的其他部分
        System.arraycopy(data, lengthToMove, result, 0, data.length - lengthToMove);
        // 再将头部复制到尾部
        System.arraycopy(head, 0, result, data.length - lengthToMove, lengthToMove);

        return result;
    }

    // 将尾部的指定字节数移到头部
    public static byte[] moveTailToHead(byte[] data, int lengthToMove) {
        // A length equal to data.length is allowed and gives an unchanged copy.
        if (lengthToMove > data.length) {
            throw new IllegalArgumentException("Length exceeds data size");
        }

        // 创建新数组准备操作
        byte[] tail = new byte[lengthToMove];
        System.arraycopy(data, data.length - lengthToMove, tail, 0, lengthToMove);

        // For example, [A B C D E] with lengthToMove 2 becomes [D E A B C].
        byte[] result = new byte[data.length];
        // 先复制尾部以外的其他部分
        System.arraycopy(data, 0, result, lengthToMove, data.length - lengthToMove);
        // 再将尾部复制到头部
        System.arraycopy(tail, 0, result, 0, lengthToMove);

        return result;
    }

    // 移除指定位置和长度的字节
    public static byte[] removeMiddleBytes(byte[] data, int start, int length) {
        // A range that ends exactly at data.length is allowed and cuts everything from start
        // onward.
        if (start + length > data.length) {
            throw new IllegalArgumentException("Invalid range for removal");
        }

        // For example, [A B C D E] with start 1 and length 2 becomes [A D E].
        byte[] result = new byte[data.length - length];
        // 复制开始位置之前的部分
        System.arraycopy(data, 0, result, 0, start);
        // 复制结束位置之后的部分
        System.arraycopy(data, start + length, result, start, data.length - start - length);

        return result;
    }

    // 读取文件字节数据
    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[(int) file.length()];
            fis.read(buffer);
            return buffer;
        } finally {
            // The stream is closed in finally even when the read throws. writeFileBytes closes its
            // stream the same way.
            fis.close();
        }
    }

    //写入文件字节数据
    public static void writeFileBytes(String filePath, byte[] data) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }
}
