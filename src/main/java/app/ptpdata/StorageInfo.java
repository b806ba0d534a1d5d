package app.ptpdata;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpBytes;

import java.nio.ByteBuffer;

/**
 * The PTP StorageInfo dataset, returned by GetStorageInfo (0x1005). The buffer is little-endian
 * and positioned after the 12-byte container header.
 */
public class StorageInfo {
    public int storageType;
    public int filesystemType;
    public int accessCapability;
    public long maxCapacity;
    public long freeSpaceInBytes;
    /** 0xFFFFFFFF when the camera does not report it. */
    public long freeSpaceInImages;
    public String storageDescription;
    public String volumeLabel;

    public StorageInfo(ByteBuffer buffer, int length) {
        storageType = buffer.getShort() & 0xFFFF;
        filesystemType = buffer.getShort() & 0xFFFF;
        accessCapability = buffer.getShort() & 0xFFFF;
        maxCapacity = buffer.getLong();
        freeSpaceInBytes = buffer.getLong();
        freeSpaceInImages = PtpBytes.toUnsigned(buffer.getInt());
        storageDescription = PtpBytes.readString(buffer);
        volumeLabel = PtpBytes.readString(buffer);
    }
}
