/*
 * Parses a PTP DeviceInfo dataset from a buffer in one pass inside the constructor and exposes the
 * resulting fields. getVendorPropertyCodes filters the reported property codes down to the vendor
 * range.
 */
package app.ptpdata;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;

import java.nio.ByteBuffer;

/**
 * The PTP DeviceInfo dataset, returned by GetDeviceInfo (0x1001). The buffer is little-endian and
 * positioned after the 12-byte container header.
 */
public class CameraInfo {
    public int standardVersion;
    public int vendorExtensionId;
    public int vendorExtensionVersion;
    public String vendorExtensionDesc;
    public int functionalMode;
    public int[] operationsSupported;
    public int[] eventsSupported;
    /** DevicePropertiesSupported: the property codes the camera reports. */
    public int[] propertyCodes;
    public int[] captureFormats;
    public int[] imageFormats;
    public String manufacturer;
    public String model;
    public String deviceVersion;
    public String serialNumber;

    public CameraInfo(ByteBuffer buffer, int length) {
        // Fields are read in the dataset's fixed order, and each read advances the buffer, so
        // reordering or skipping one misreads everything after it. Masking with 0xFFFF keeps
        // 16-bit values unsigned; for example, a raw short of -1 becomes 65535.
        standardVersion = buffer.getShort() & 0xFFFF;
        vendorExtensionId = buffer.getInt();
        vendorExtensionVersion = buffer.getShort() & 0xFFFF;
        vendorExtensionDesc = PtpBytes.readString(buffer);
        functionalMode = buffer.getShort() & 0xFFFF;
        operationsSupported = PtpBytes.readU16ArrayS32Len(buffer);
        eventsSupported = PtpBytes.readU16ArrayS32Len(buffer);
        propertyCodes = PtpBytes.readU16ArrayS32Len(buffer);
        captureFormats = PtpBytes.readU16ArrayS32Len(buffer);
        imageFormats = PtpBytes.readU16ArrayS32Len(buffer);
        manufacturer = PtpBytes.readString(buffer);
        model = PtpBytes.readString(buffer);
        deviceVersion = PtpBytes.readString(buffer);
        serialNumber = PtpBytes.readString(buffer);
    }

    public int[] getImageFormats() {
        return imageFormats;
    }

    /**
     * The supported property codes in the vendor extension range (0xD000–0xDFFF).
     */
    public int[] getVendorPropertyCodes() {
        // Makes two passes over propertyCodes. The first counts matches so the result array is
        // sized exactly, and the second fills it in the original order.
        int count = 0;
        for (int code : propertyCodes) {
            // Only the top four bits decide: 0xD123 & 0xF000 is 0xD000, so it is kept, while
            // 0x5001 & 0xF000 is 0x5000, so it is dropped.
            if ((code & 0xF000) == 0xD000) {
                count++;
            }
        }
        int[] result = new int[count];
        int index = 0;
        for (int code : propertyCodes) {
            if ((code & 0xF000) == 0xD000) {
                result[index++] = code;
            }
        }
        return result;
    }
}
