/*
 * Requests operation 4101 for one storage handle and parses the reply into a StorageInfo, which
 * getStorageInfo returns.
 */
package device.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import camera.mtp.PtpSession;

import device.info.StorageInfo;

import java.nio.ByteBuffer;

public class StorageInfoCommand extends PtpCommand {
    public final int storageHandle;

    public StorageInfo storageInfo;

    public StorageInfoCommand(PtpSession session, int storageHandle) {
        super(session);
        this.storageHandle = storageHandle;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void parseData(ByteBuffer buffer, ByteBufferInfo info) {
        storageInfo = new StorageInfo(buffer, info.getLength());
    }

    @Override
    public void writeRequest(ByteBuffer buffer) {
        super.writeOperation(buffer, 4101, storageHandle);
    }

    /**
     * Returns null until parseData has run, since accept does no response checking of its own.
     */
    public StorageInfo getStorageInfo() {
        return storageInfo;
    }
}
