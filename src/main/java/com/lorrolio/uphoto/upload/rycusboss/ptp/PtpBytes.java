package com.lorrolio.uphoto.upload.rycusboss.ptp;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;

public class PtpBytes {

    /**
     * Returns a string representation of given byte array.
     *
     * @param buf   buffer storing the byte array data.
     * @param start start index of interested data.
     * @param len   length of interested data.
     * @return hex string of the data, or an empty string on error.
     */
    public static String toHexString(byte[] buf, int start, int len) {
        try {
            // Allows 3 chars per byte, matching "%02x ", e.g. len 4 gives "00 1c 00 02 " with a
            // trailing space. A negative len or an out-of-range index is caught, and the method
            // returns "".
            StringBuilder hexString = new StringBuilder(len * 3);
            int end = start + len;
            for (int i = start; i < end; i++) {
                // Formatter prints a negative byte as unsigned, e.g. -1 prints as "ff", so no mask
                // is needed.
                hexString.append(String.format("%02x ", buf[i]));
            }
            return hexString.toString();
        } catch (Exception ex) {
            KLog.error(ex.getMessage());
        }
        return "";
    }

    /**
     * Returns a dump style string representation of given byte array.
     *
     * @param buffer Buffer storing the byte array data.
     * @param start  Start index of interested data.
     * @param len    Length of interested data.
     * @return Hex dump like:
     * <p>
     * 0000 00 1c 00 02 10 08 01 23 76 00 00 00 ff ff ff ff .......#v.......
     * 0010 00 80 00 00 00 00 00 96 f8 44 00 00 f8 21 09 00 .........D...!..
     * 0020 00 b4 d6 20 1a ff e8 03 80 14 00 00 00 80 14 00 ... .....
     * ...
     */
    public static String toHexDump(byte[] buffer, int start, int len) {
        StringBuilder result = new StringBuilder();

        // E.g. len 40 gives 2 full rows plus 8 remainder bytes. Offsets printed are relative to
        // start, not absolute indices.
        int row = len / 16;  // full lines
        int rem = len % 16;
        result.ensureCapacity((row + 1) * 97);  // estimated the size of all lines, "%02x " generates 3 chars.

        // full lines with 16 bytes per line.
        for (int r = 0; r < row; r++) {
            int index = r * 16;
            // start index of current line
            result.append(String.format("%04x ", index));
            // hex values of current line
            for (int i = 0; i < 16; i++) {
                result.append(String.format("%02x ", buffer[index + start + i]));
            }
            // ascii values of current line
            for (int j = 0; j < 16; j++) {
                // A negative byte cast to char becomes 0xFF80 or above, so only 0x20–0x7e print as
                // themselves and everything else prints '.'.
                char val = (char) buffer[index + start + j];
                if (val < 0x20 || val > 0x7e) {
                    val = '.';
                }
                result.append(val);
            }
            result.append('\n');
        }

        // remainder . body
        if (rem != 0) {
            int index = row * 16;
            result.append(String.format("%04x ", index));
            for (int k = 0; k < rem; k++) {
                result.append(String.format("%02x ", buffer[index + start + k]));
            }
            // align the ascii values to left
            for (int k = 0; k < 16 - rem; k++) {
                result.append("   ");  // 3 spaces
            }
            for (int j = 0; j < rem; j++) {
                char val = (char) buffer[index + start + j];
                if (val < 0x20 || val > 0x7e) {
                    val = '.';
                }
                result.append(val);
            }
            result.append('\n');
        }

        return result.toString();
    }

    public static byte[] toBigEndianBytes(int i) {
        byte[] bytes = new byte[4];
        // E.g. 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, whatever order the caller's buffers use.
        bytes[0] = (byte) ((i >> 24) & 0xFF); // Most significant byte
        bytes[1] = (byte) ((i >> 16) & 0xFF); // Next byte
        bytes[2] = (byte) ((i >> 8) & 0xFF); // Next byte
        bytes[3] = (byte) (i & 0xFF); // Least significant byte
        return bytes;
    }

    /**
     * Builds a hex dump of the given byte array; the dump is not output anywhere.
     *
     * @param tag    A string that can be used to identify the byte array.
     * @param buffer The buffer storing the byte array.
     * @param len    Length of the data which we want to dump.
     */
    public static void dump(String tag, byte[] buffer, int len) {
        dumpRange(tag, buffer, 0, len);
    }

    /**
     * Builds a hex dump of the given byte array; the dump is not output anywhere.
     *
     * @param tag    A string that can be used to identify the byte array.
     * @param buffer The buffer storing the byte array.
     * @param start  The start index of the data which we want to dump.
     * @param len    Length of the data which we want to dump.
     */
    public static void dumpRange(String tag, byte[] buffer, int start, int len) {
        toHexDump(buffer, start, len);
    }

    /**
     * Reads an array of S16 from given byte buffer. The beginning of array is
     * U16 value.
     */
    public static int[] readU16ArrayS16Len(ByteBuffer buffer) {
        // The count is unsigned, but elements stay signed, e.g. 0xFFFF reads as -1. The count is
        // not checked; a short buffer throws BufferUnderflowException partway through.
        int numItems = buffer.getShort() & 0xFFFF;
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            result[i] = buffer.getShort();
        }

        return result;
    }

    /**
     * Reads a PTP String from given byte buffer. The first byte is the string
     * length, including the trailing null.
     */
    public static String readString(ByteBuffer buffer) {
        // The length counts 2-byte chars including the terminator, e.g. "AB" is stored as 3 then
        // 'A', 'B', 0, 7 bytes in all. A length of 0 means an empty string with no terminator.
        int len = (buffer.get() & 0xFF);
        if (len == 0) {
            return "";
        }
        len--;
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = buffer.getChar();
        }
        // Consumed so the position ends just after the string.
        buffer.getChar(); // fetch trailing null
        return String.copyValueOf(chars);
    }

    /**
     * Reads an array of U16 from given byte buffer. The beginning of array is
     * S32 value.
     */
    public static int[] readU16ArrayS32Len(ByteBuffer buffer) {
        int numItems = buffer.getInt();
        // Checked before allocating so a corrupt count can't size a huge array; e.g. 10 bytes
        // remaining allows at most 5 items.
        int maxItems = buffer.remaining() / 2;
        if (numItems < 0 || numItems > maxItems) {
            throw new IllegalArgumentException("invalid U16Array length=" + numItems + " max=" + maxItems
                    + " remaining=" + buffer.remaining());
        }
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            result[i] = buffer.getShort() & 0xFFFF;
        }

        return result;
    }

    /**
     * Reads an array of U16 from given byte buffer. The beginning of array is
     * U16 value.
     */
    public static int[] readU16ArrayU16Len(ByteBuffer buffer) {
        // An unchecked count of up to 65535 items; underflow throws midway, leaving the position
        // advanced.
        int numItems = buffer.getShort() & 0xFFFF;
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            result[i] = buffer.getShort() & 0xFFFF;
        }

        return result;
    }

    /**
     * Reads an array of U32 from given byte buffer. The beginning of array is
     * S32 value.
     */
    public static int[] readU32ArrayS32Len(ByteBuffer buffer) {
        int numItems = buffer.getInt();
        int maxItems = buffer.remaining() / 4;
        if (numItems < 0 || numItems > maxItems) {
            throw new IllegalArgumentException("invalid U32Array length=" + numItems + " max=" + maxItems
                    + " remaining=" + buffer.remaining());
        }
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            result[i] = buffer.getInt();
        }

        return result;
    }

    /**
     * Reads an array of U32 from given byte buffer. The beginning of array is
     * U16 value.
     */
    public static int[] readU32ArrayU16Len(ByteBuffer buffer) {
        int numItems = buffer.getShort() & 0xFFFF;
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            // Elements are signed ints; pass them through toUnsigned for values above 0x7FFFFFFF.
            result[i] = buffer.getInt();
        }

        return result;
    }

    /**
     * Reads an array of U8 from given byte buffer. The beginning of array is S32
     * value.
     */
    public static int[] readU8ArrayS32Len(ByteBuffer buffer) {
        int numItems = buffer.getInt();
        int maxItems = buffer.remaining();
        if (numItems < 0 || numItems > maxItems) {
            throw new IllegalArgumentException("invalid U8Array length=" + numItems + " max=" + maxItems
                    + " remaining=" + buffer.remaining());
        }
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            result[i] = buffer.get() & 0xFF;
        }

        return result;
    }

    /**
     * Reads an array of U8 from given byte buffer. The beginning of array is U16
     * value.
     */
    public static int[] readU8ArrayU16Len(ByteBuffer buffer) {
        int numItems = buffer.getShort() & 0xFFFF;
        int[] result = new int[numItems];
        for (int i = 0; i < numItems; i++) {
            result[i] = buffer.get() & 0xFF;
        }

        return result;
    }

    /**
     * The max integer value is 4294967295 in ptp spec, which is out of Integer
     * value region. We need to parse such number as long value.
     *
     * @param value raw 32-bit value.
     * @return A long value with desired integer value.
     */
    public static long toUnsigned(int value) {
        // Same result as value & 0xFFFFFFFFL, e.g. -1 gives 4294967295 and 0x80000000 gives
        // 2147483648.
        long mask = 1;
        mask <<= 32;
        if (value < 0) {
            return (long) value + mask;
        }
        return (long) value;
    }

    /**
     * Writes given String to specified buffer. It first writes the char length
     * of string including the trailing null, followed by the chars and a trailing null.
     *
     * @param buffer target buffer.
     * @param string string to write.
     */
    public static void writeString(ByteBuffer buffer, String string) {
        // An empty string writes only the zero length byte, which readString returns as "".
        buffer.put((byte) (string.length() > 0 ? string.length() + 1 : 0));
        if (string.length() > 0) {
            for (int i = 0; i < string.length(); i++) {
                buffer.putShort((short) string.charAt(i));
            }
            buffer.putShort((short) 0);
        }
    }

    /**
     * Writes given integer array to the specified buffer. The length is written
     * as int, then all elements in the array as short values.
     *
     * @param buffer target buffer.
     * @param data   values to write.
     */
    public static void writeU16Array(ByteBuffer buffer, int[] data) {
        // Same layout as readU16ArrayS32Len expects: an int count, then each value cut to its low
        // 16 bits, e.g. 0x12345 is written as 0x2345.
        buffer.putInt(data.length);
        for (int i : data) {
            buffer.putShort((short) i);
        }
    }
}
