package app.ptpdata;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;

import java.nio.ByteBuffer;

/**
 * The PTP DevicePropDesc dataset, returned by GetDevicePropDesc (0x1014). The buffer is
 * little-endian and positioned after the 12-byte container header. values holds the allowed
 * values: the enumeration, or every step of the range from minimum to maximum. Values of
 * string, array and 64/128-bit types are read past and count as 0.
 */
public class PropertyDescriptor {
    public static final int FORM_NONE = 0;
    public static final int FORM_RANGE = 1;
    public static final int FORM_ENUM = 2;
    /** A range is listed step by step up to this many values. */
    public static final int MAX_RANGE_VALUES = 1024;

    public int propertyCode;
    public int dataType;
    public boolean writable;
    public int factoryDefaultValue;
    public int currentValue;
    public int formFlag;
    public int[] values = new int[0];

    public PropertyDescriptor(ByteBuffer buffer, int length) {
        propertyCode = buffer.getShort() & 0xFFFF;
        dataType = buffer.getShort() & 0xFFFF;
        writable = buffer.get() == 1;
        factoryDefaultValue = readValue(buffer, dataType);
        currentValue = readValue(buffer, dataType);
        formFlag = buffer.get() & 0xFF;
        if (formFlag == FORM_RANGE) {
            int minimum = readValue(buffer, dataType);
            int maximum = readValue(buffer, dataType);
            int step = readValue(buffer, dataType);
            if (step > 0 && maximum >= minimum) {
                long count = Math.min(((long) maximum - minimum) / step + 1, MAX_RANGE_VALUES);
                values = new int[(int) count];
                for (int i = 0; i < count; i++) {
                    values[i] = minimum + i * step;
                }
            } else {
                values = new int[]{minimum};
            }
        } else if (formFlag == FORM_ENUM) {
            int count = buffer.getShort() & 0xFFFF;
            values = new int[count];
            for (int i = 0; i < count; i++) {
                values[i] = readValue(buffer, dataType);
            }
        }
    }

    /**
     * Reads one value of the given PTP data type: signed types (odd codes) are sign-extended,
     * unsigned ones are not.
     */
    public static int readValue(ByteBuffer buffer, int dataType) {
        switch (dataType) {
            case 1:
                return buffer.get();
            case 2:
                return buffer.get() & 0xFF;
            case 3:
                return buffer.getShort();
            case 4:
                return buffer.getShort() & 0xFFFF;
            case 5:
            case 6:
                return buffer.getInt();
            case 7:
            case 8:
                buffer.getLong();
                return 0;
            case 9:
            case 10:
                buffer.position(buffer.position() + 16);
                return 0;
            case 0xFFFF:
                PtpBytes.readString(buffer);
                return 0;
            default:
                if ((dataType & 0x4000) != 0) {
                    int count = buffer.getInt();
                    int size = PtpDeviceChecker.getDataTypeSize(dataType & ~0x4000);
                    buffer.position(buffer.position() + count * size);
                }
                return 0;
        }
    }
}
