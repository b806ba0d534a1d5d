/*
 * Part of the USB camera stand-in (see CardCamera): writes PTP's little-endian data types (u8..u64, PTP strings of
 * UTF-16 chars with a leading count, u16/u32 arrays with a u32 count) and wraps them in a container with the
 * 12-byte header (length, type, code, transaction id).
 */
package ptpcam;

import java.io.ByteArrayOutputStream;

public final class PtpData {
    public static final int TYPE_COMMAND = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_RESPONSE = 3;
    public static final int TYPE_EVENT = 4;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public PtpData u8(int value) {
        out.write(value);
        return this;
    }

    public PtpData u16(int value) {
        out.write(value);
        out.write(value >>> 8);
        return this;
    }

    public PtpData u32(long value) {
        u16((int) value);
        return u16((int) (value >>> 16));
    }

    public PtpData u64(long value) {
        u32(value);
        return u32(value >>> 32);
    }

    /** A PTP string: the char count with the terminator (0 for an empty string), the chars, a 0 char. */
    public PtpData str(String value) {
        if (value == null || value.isEmpty()) {
            return u8(0);
        }
        int count = Math.min(value.length(), 254);
        u8(count + 1);
        for (int i = 0; i < count; i++) {
            u16(value.charAt(i));
        }
        return u16(0);
    }

    public PtpData u16s(int... values) {
        u32(values.length);
        for (int v : values) {
            u16(v);
        }
        return this;
    }

    public PtpData u32s(int... values) {
        u32(values.length);
        for (int v : values) {
            u32(v);
        }
        return this;
    }

    public PtpData bytes(byte[] data, int offset, int length) {
        out.write(data, offset, length);
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /** A whole container: the header, then the payload written so far. */
    public byte[] container(int type, int code, int transactionId) {
        byte[] payload = out.toByteArray();
        return new PtpData().u32(12L + payload.length).u16(type).u16(code).u32(transactionId)
                .bytes(payload, 0, payload.length).toByteArray();
    }

    public static int u16At(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
    }

    public static int u32At(byte[] b, int offset) {
        return u16At(b, offset) | u16At(b, offset + 2) << 16;
    }
}
