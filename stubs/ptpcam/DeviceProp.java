/*
 * Part of the USB camera stand-in (see CardCamera): one device property of the camera (battery level, f-number,
 * exposure time, ISO, and Canon's EOS codes of the same), with its type, current value and allowed values, written
 * as PTP's DevicePropDesc dataset (code, type, get/set, factory default, current, form: range or enumeration).
 */
package ptpcam;

final class DeviceProp {
    static final int UINT8 = 0x0002;
    static final int UINT16 = 0x0004;
    static final int UINT32 = 0x0006;
    static final int FORM_RANGE = 1;
    static final int FORM_ENUM = 2;

    final int code;
    final int type;
    final boolean writable;
    final int factoryDefault;
    int current;
    int form;
    int[] values = new int[0];

    DeviceProp(int code, int type, boolean writable, int value) {
        this.code = code;
        this.type = type;
        this.writable = writable;
        this.factoryDefault = value;
        this.current = value;
    }

    DeviceProp range(int minimum, int maximum, int step) {
        form = FORM_RANGE;
        values = new int[]{minimum, maximum, step};
        return this;
    }

    DeviceProp enumeration(int... allowed) {
        form = FORM_ENUM;
        values = allowed;
        return this;
    }

    int size() {
        return type == UINT8 ? 1 : type == UINT16 ? 2 : 4;
    }

    PtpData write(PtpData d, int value) {
        return type == UINT8 ? d.u8(value) : type == UINT16 ? d.u16(value) : d.u32(value);
    }

    int read(byte[] b, int offset) {
        return type == UINT8 ? b[offset] & 0xFF : type == UINT16 ? PtpData.u16At(b, offset) : PtpData.u32At(b, offset);
    }

    /** Takes a new value when the form allows it. */
    boolean set(int value) {
        boolean allowed = form == FORM_RANGE
                ? value >= values[0] && value <= values[1] && (value - values[0]) % values[2] == 0
                : form != FORM_ENUM || contains(value);
        if (allowed) {
            current = value;
        }
        return allowed;
    }

    private boolean contains(int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    PtpData describe(PtpData d) {
        d.u16(code).u16(type).u8(writable ? 1 : 0);
        write(d, factoryDefault);
        write(d, current);
        d.u8(form);
        if (form == FORM_RANGE) {
            for (int v : values) {
                write(d, v);
            }
        } else if (form == FORM_ENUM) {
            d.u16(values.length);
            for (int v : values) {
                write(d, v);
            }
        }
        return d;
    }
}
