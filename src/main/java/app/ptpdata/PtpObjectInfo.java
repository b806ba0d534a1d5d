/*
 * Parses a PTP ObjectInfo dataset field by field in the constructor and offers getters over the
 * parsed values, several of which are aliases of the same field. The only setter, setFileName,
 * replaces the parsed name, which getFilename and getFileName then both return.
 */
package app.ptpdata;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;

import java.nio.ByteBuffer;

/**
 * The PTP ObjectInfo dataset, returned by GetObjectInfo (0x1008). The buffer is little-endian and
 * positioned after the 12-byte container header. Dates are PTP date strings such as
 * "20240501T093015".
 */
public class PtpObjectInfo {
    public int storageId;
    public int objectFormat;
    public int protectionStatus;
    public long objectCompressedSize;
    public int thumbFormat;
    public long thumbCompressedSize;
    public int thumbPixWidth;
    public int thumbPixHeight;
    public int imagePixWidth;
    public int imagePixHeight;
    public int imageBitDepth;
    public int parentObject;
    public int associationType;
    public int associationDesc;
    public int sequenceNumber;
    public String filename;
    public String captureDate;
    public String modificationDate;
    public String keywords;

    public PtpObjectInfo(ByteBuffer buffer, int length) {
        // Reads run in the dataset's fixed order with nothing skipped. Each field advances the
        // buffer, so a wrong width on one field shifts every later field, including the strings at
        // the end.
        storageId = buffer.getInt();
        objectFormat = buffer.getShort() & 0xFFFF;
        // 16-bit fields are masked so they stay unsigned; for example, a raw short of -2 is stored
        // as 65534.
        protectionStatus = buffer.getShort() & 0xFFFF;
        // The two 32-bit size fields are held in long fields rather than int.
        objectCompressedSize = PtpBytes.toUnsigned(buffer.getInt());
        thumbFormat = buffer.getShort() & 0xFFFF;
        thumbCompressedSize = PtpBytes.toUnsigned(buffer.getInt());
        thumbPixWidth = buffer.getInt();
        thumbPixHeight = buffer.getInt();
        imagePixWidth = buffer.getInt();
        imagePixHeight = buffer.getInt();
        imageBitDepth = buffer.getInt();
        parentObject = buffer.getInt();
        associationType = buffer.getShort() & 0xFFFF;
        associationDesc = buffer.getInt();
        sequenceNumber = buffer.getInt();
        filename = PtpBytes.readString(buffer);
        captureDate = PtpBytes.readString(buffer);
        modificationDate = PtpBytes.readString(buffer);
        keywords = PtpBytes.readString(buffer);
    }

    public int getStorageId() {
        return storageId;
    }

    public int getObjectFormat() {
        return objectFormat;
    }

    public int getProtectionStatus() {
        return protectionStatus;
    }

    public long getCompressedSize() {
        return objectCompressedSize;
    }

    /**
     * Returns the same objectCompressedSize value as getCompressedSize.
     */
    public long getFileSize() {
        return objectCompressedSize;
    }

    public int getThumbFormat() {
        return thumbFormat;
    }

    /**
     * Returns the same value as getImagePixWidth; getImageHeight likewise matches
     * getImagePixHeight.
     */
    public int getImageWidth() {
        return imagePixWidth;
    }

    public int getImageHeight() {
        return imagePixHeight;
    }

    public int getImagePixWidth() {
        return imagePixWidth;
    }

    public int getImagePixHeight() {
        return imagePixHeight;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileName() {
        return filename;
    }

    /**
     * Overwrites the name read from the camera. The buffer is not read again, so the new name
     * stays for the life of this object.
     */
    public void setFileName(String filename) {
        this.filename = filename;
    }

    public String getCaptureDate() {
        return captureDate;
    }
}
