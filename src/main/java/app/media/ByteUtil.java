/*
 * Static helpers that read and write length-prefixed strings and integer arrays in a ByteBuffer,
 * split and join the 32-bit halves of longs, compare and search byte arrays, and render bytes as
 * hex text for logs. Each reader starts at the buffer's current position and advances it, so reads
 * must follow the same order and prefix widths the writer used: writeString pairs with readString,
 * and writeIntArrayAsShorts with readBoundedU16Array. Readers with a 4-byte count check it against
 * the bytes remaining before allocating, while those with a 16-bit count rely on that width to cap
 * the array size. The dump methods read the backing array, so they need an array-backed buffer.
 */
package app.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteUtil {

    public final static String TAG = "ByteUtil";

    public final static short INVALID_SHORT = -1;
    /**
     * Upper cap applied by readBoundedU16Array when a declared count exceeds the caller's maximum.
     */
    public final static int MAX_ARRAY_LENGTH = 1000;

    public static void writeString(ByteBuffer buffer, String s) {
        // The length is written as one byte and counts the terminator, so strings of 255 or more
        // chars wrap. Each char takes 2 bytes, and a 2-byte zero follows only when the string is
        // non-empty. For example, "ab" takes 1 + 4 + 2 = 7 bytes.
        buffer.put((byte) (s.length() > 0 ? s.length() + 1 : 0));
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                buffer.putShort((short) s.charAt(i));
            }
            buffer.putShort((short) 0); //null char
        }
    }

    /**
     * Writes a 4-byte count and then each value cut to its low 16 bits, so 70000 is stored as
     * 4464; readBoundedU16Array reads this layout.
     */
    public static void writeIntArrayAsShorts(ByteBuffer buffer, int[] array) {
        buffer.putInt(array.length);
        for (int j : array) {
            buffer.putShort((short) j);
        }
    }

    /**
     * Reads a 4-byte count and then that many 16-bit values as 0..65535. A count above maxSize is
     * clamped to maxSize, and never above 1000: count 50 with maxSize 10 reads 10 values, and
     * count 5000 with maxSize 2000 reads 1000. Values past the clamp are left unread, so the
     * position stops short of the end of the array.
     */
    public static int[] readBoundedU16Array(ByteBuffer buffer, int maxSize) {
        int size = buffer.getInt();
        if (size < 0) {
            throw new IllegalArgumentException("invalid U16Array length=" + size
                    + " remaining=" + buffer.remaining());
        }
        if (size > maxSize) {
            size = Math.min(Math.max(maxSize, 0), MAX_ARRAY_LENGTH);
        }
        // The check runs after clamping, so a count of 8 with 10 bytes left fails because only 5
        // shorts fit.
        int maxCountByRemaining = buffer.remaining() / Short.BYTES; // 防止非法 length 导致巨大分配
        if (size > maxCountByRemaining) {
            throw new IllegalArgumentException("invalid U16Array length=" + size
                    + " max=" + maxCountByRemaining
                    + " remaining=" + buffer.remaining());
        }
        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            // Masking keeps 0xFFFF as 65535 rather than -1.
            array[i] = (int) buffer.getShort() & 0xFFFF;
        }
        return array;
    }

    /**
     * The 16-bit count is unsigned but the values are sign-extended, so 0xFFFF reads as -1. The
     * count is not checked against the remaining bytes, and a short buffer throws
     * BufferUnderflowException partway through, after the position has moved.
     */
    public static int[] readShortArray(ByteBuffer buffer) {
        int size = Short.toUnsignedInt(buffer.getShort());
        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = buffer.getShort();
        }
        return array;
    }

    /**
     * Same layout as readShortArray, but each value is masked to 0..65535, so 0xFFFF reads as
     * 65535.
     */
    public static int[] readU16Array(ByteBuffer buffer) {
        int size = Short.toUnsignedInt(buffer.getShort());
        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = ((short) buffer.getShort()) & 0xFFFF;
        }
        return array;
    }

    /**
     * The mask keeps the sign bit and >> is arithmetic, so a negative input gives a negative
     * result: -1L yields -1, while 0x0000000100000000L yields 1.
     */
    public static long getHigh32(long longNum) {
        return (longNum & 0xFFFFFFFF00000000L) >> 32;
    }

    /**
     * Always in 0..0xFFFFFFFF, so -1L yields 4294967295.
     */
    public static long getLow32(long longNum) {
        return longNum & 0xFFFFFFFFL;
    }

    public static long toUnsignedLong(int x) {
        return ((long) x) & 0xFFFFFFFFL;
    }

    /**
     * Same result as Short.toUnsignedInt: -1 gives 65535.
     */
    public static int toUnsignedInt(short x) {
        int xInt = x;
        return x >= 0 ? xInt : xInt + 0x10000;
    }

    /**
     * Values come back as signed ints, so 0xFFFFFFFF reads as -1, and toUnsignedLong gives the
     * unsigned value. A negative count, or one that needs more than the remaining bytes, throws
     * before anything is allocated.
     */
    public static int[] readU32Array(ByteBuffer buffer) {
        int size = buffer.getInt();
        int maxCountByRemaining = buffer.remaining() / Integer.BYTES; // 防止非法 length 导致巨大分配
        if (size < 0 || size > maxCountByRemaining) {
            throw new IllegalArgumentException("invalid U32Array length=" + size
                    + " max=" + maxCountByRemaining
                    + " remaining=" + buffer.remaining());
        }

        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = buffer.getInt();
        }
        return array;
    }
    /**
     * 16-bit unsigned count followed by 4-byte values, with no check against the remaining bytes.
     */
    public static int[] readIntArrayShortLength(ByteBuffer buffer) {
        int size = Short.toUnsignedInt(buffer.getShort());

        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = buffer.getInt();
        }
        return array;
    }

    /**
     * 4-byte count, then one byte per value widened to 0..255; the count may not exceed the bytes
     * remaining.
     */
    public static int[] readU8Array(ByteBuffer buffer) {
        int size = buffer.getInt();
        int maxCountByRemaining = buffer.remaining(); // 防止非法 length 导致巨大分配
        if (size < 0 || size > maxCountByRemaining) {
            throw new IllegalArgumentException("invalid U8Array length=" + size
                    + " max=" + maxCountByRemaining
                    + " remaining=" + buffer.remaining());
        }

        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = Byte.toUnsignedInt(buffer.get());
        }
        return array;
    }
    /**
     * Like readU8Array but with a 16-bit unsigned count and no check against the remaining bytes.
     */
    public static int[] readU8ArrayShortLength(ByteBuffer buffer) {
        int size = Short.toUnsignedInt(buffer.getShort());
        int[] array = new int[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = Byte.toUnsignedInt(buffer.get());
        }
        return array;
    }

    /**
     * Reverses writeString: a length byte of 3 reads 2 chars and then the 2-byte terminator, and a
     * length byte of 0 reads nothing more and returns an empty string. getChar uses the buffer's
     * byte order, as writeString's putShort does.
     */
    public static String readString(ByteBuffer buffer) {
        int size = Byte.toUnsignedInt(buffer.get());
        if (size > 0) {
            char[] array = new char[size - 1];
            for (int i = 0; i < array.length; i++) {
                array[i] = buffer.getChar();
            }
            // Consumes the terminator so the next read starts after the string.
            buffer.getChar(); //null char
            return String.copyValueOf(array);
        }

        return "";
    }

    /**
     * msb 作为高 32 位，lsb 作为低 32 位
     */
    public static long combine(int msb, int lsb) {
        // lsb is masked so that a negative lsb does not fill the high half: combine(1, -1) gives
        // 0x1FFFFFFFF.
        return ((long) msb << 32) | (lsb & 0xFFFFFFFFL);
    }

    /**
     * Linear search that returns the first match: pattern {2,3} in {1,2,3,2,3} gives 1. Null
     * arrays, an empty pattern or a pattern longer than the data give -1.
     */
    public static int indexOfBytes(byte[] bytes, byte[] pattern) {
        if (bytes == null || pattern == null || pattern.length == 0 || bytes.length < pattern.length) {
            return -1;
        }

        // The last start index at which the whole pattern still fits.
        int limit = bytes.length - pattern.length;
        for (int index = 0; index <= limit; index++) {
            boolean match = true;
            for (int count = 0; count < pattern.length; count++) {
                if (bytes[index + count] != pattern[count]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Two nulls or the same array compare equal, and a single null does not.
     */
    public static boolean bytesEqual(byte[] left, byte[] right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null || left.length != right.length) {
            return false;
        }

        if (left.length == 0) {
            return true;
        }

        for (int i = 0; i < left.length; i++) {
            if (left[i] != right[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * True for 0..4294967295, the range of an unsigned 32-bit value.
     */
    public static boolean fitsUnsignedInt(long value) {
        return value >= 0 && value <= 0xFFFFFFFFL;
    }


    /**
     * Keeps only the low 32 bits: 0x100000001L gives 1 and 0xFFFFFFFFL gives -1.
     */
    public static int toInt(long value) {
        return (int) (value);
    }

    /**
     * Big-endian order: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value) & 0xFF)
        };
    }

    public static void logBytes(String msg, byte[] bytes, int offset, int size) {
    }

    /**************************************************************************************/
    /********************************  Misc Hex-Utils  ************************************/
    /**************************************************************************************/

    public static String dumpBuffer(ByteBuffer buffer) {
        // Dumps the bytes from position up to limit, or returns a message describing the position
        // when it is out of range or at capacity.
        if (buffer == null) {
            return " Null ByteBuffer";
        }

        if (buffer.position() > buffer.limit()) {
            return " position(" + buffer.position() + ") > limit(" + buffer.limit() + ")";
        } else if (buffer.position() > buffer.capacity()) {
            return " position(" + buffer.position() + ") > capacity(" + buffer.capacity() + ")";
        } else if (buffer.position() == buffer.capacity()) {
            return " reach the end of the buffer position(" + buffer.position() + ") > capacity(" + buffer.capacity() + ")";
        } else if (buffer.position() == buffer.capacity()) {
            return " reach the limit of the buffer position(" + buffer.position() + ") > limit(" + buffer.limit() + ")";
        } else {
            // array() needs an array-backed buffer; direct or read-only buffers throw
            // UnsupportedOperationException.
            byte[] array = buffer.array();
            return "[length:" + buffer.limit() + "]:" + hexDump(array, buffer.position(), buffer.limit() - buffer.position());
        }
    }

    public static String dumpWholeBuffer(ByteBuffer buffer) {
        if (buffer == null) {
            return " Null ByteBuffer";
        }

        // The position is saved and restored so the dump leaves a reader's place unchanged. The
        // cast to Buffer binds the call to Buffer.position(int), which exists on every Java
        // version, rather than to the covariant ByteBuffer override.
        int oldPos = buffer.position();
        ((Buffer) buffer).position(0);
        byte[] array = buffer.array();
        String ret = "[length:" + buffer.limit() + "]:" + hexDump(array, 0, buffer.limit());
        ((Buffer) buffer).position(oldPos);

        return ret;
    }

    /**
     * Dumps bytes offset..offset+length of the backing array, ignoring position. The range must
     * lie within limit and length must be positive; otherwise a message naming the bad value is
     * returned.
     */
    public static String dumpRange(ByteBuffer buffer, int offset, int length) {
        if (buffer == null) {
            return " Null ByteBuffer";
        } else if (offset < 0 || offset > buffer.limit() || offset > buffer.capacity()) {
            return " INVALID offset:" + offset + " for buffer(limit:" + buffer.limit() + ", capacity:" + buffer.capacity() + ")";
        } else if (length <= 0) {
            return " INVALID length:" + length;
        } else if (offset + length > buffer.limit() || offset + length > buffer.capacity()) {
            return " INVALID length:" + length + " for buffer(limit:" + buffer.limit() + ", capacity:" + buffer.capacity() + ")";
        } else {
            byte[] array = buffer.array();
            return "[length:" + buffer.limit() + "]:" + hexDump(array, offset, length);
        }
    }


    /**
     * Produce a hex dump string of a buffer.
     *
     * @param buffer  the buffer to print
     * @param offset  the offset into the buffer to print.
     * @param datalen the length of data in the buffer.
     */
    public static String hexDump(byte[] buffer, int offset, int datalen) {
        final int LINE_LEN = 97;

        // Full 16-byte lines come first, then one partial line for the rest: datalen 20 gives one
        // full line and a 4-byte line labelled 0010.
        int line_count = datalen / 16;
        int remainder_bytes = datalen % 16;
        StringBuilder sb = new StringBuilder(LINE_LEN * (line_count + 1));
        String hex;
        int i;
        char c;
        byte b;
        for (int line = 0; line < line_count; line++) {
            // The label counts from the start of the dump, not from the start of the array.
            sb.append(String.format("%04x ", line * 16));
            for (i = 0; i < 16; i++) {
                hex = String.format("%02x ", buffer[offset + line * 16 + i]);
                sb.append(hex);
            }
            for (i = 0; i < 16; i++) {
                b = buffer[offset + line * 16 + i];
                // Bytes above 0x7f are negative as Java bytes, so the < 0x20 test also turns them
                // into '.'.
                sb.append((char) ((b < 0x20 || b > 0x7e) ? '.' : b));
            }
            sb.append('\n');
        }

        if (remainder_bytes != 0) {
            sb.append(String.format("%04x ", line_count * 16));
            for (i = 0; i < remainder_bytes; i++) {
                hex = String.format("%02x ", buffer[offset + line_count * 16 + i]);
                sb.append(hex);
            }
            //pad with blank
            for (i = 0; i < (16 - remainder_bytes) * 3; i++) {
                sb.append(' ');
            }
            // Casting a negative byte to char sign-extends it to 0xFF80 or above, which fails the
            // > 0x7e test and prints '.'.
            for (i = 0; i < remainder_bytes; i++) {
                c = (char) buffer[offset + line_count * 16 + i];
                if (c < 0x20 || c > 0x7e) {
                    c = '.';
                }
                sb.append(c);
            }
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * @param b: Byte to be converted to string in heximal form
     * @return String for heximal of the Byte provided
     */
    public static String toHex(byte b) {
        // For a Byte argument, %x prints the unsigned value, so -1 gives "ff".
        return String.format("%02x", b);
    }

    /**
     * @param b:      buffer contains the sequence Bytes to be converted to string in one line heximal form
     * @param offset: offset of the byte sequence from beginning in bytes
     * @param size:   size of byte sequence
     * @return String for heximal of the Byte array provided
     */
    public static String toHexString(byte[] b, int offset, int size) {
        // Every byte is followed by a space, including the last: {0x0a, 0xff} gives "0a ff ".
        StringBuilder sb = new StringBuilder(size * 3);
        for (int i = 0; i < size; i++) {
            sb.append(String.format("%02x ", b[offset + i]));
        }
        return sb.toString();
    }
}
