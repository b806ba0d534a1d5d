/*
 * Queries the info for one storage id: writeParams sends the id as the only parameter of operation
 * 4101, and readData parses the returned data into a StorageInfo that getStorageInfo returns, null
 * until data has been read.
 */
package camera.command;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import app.ptp.PtpCamera;

import app.ptpdata.StorageInfo;

import java.nio.ByteBuffer;

public class GetStorageInfoCommand extends PtpCommand {
    public final int storageId;
    public StorageInfo storageInfo;

    public GetStorageInfoCommand(PtpCamera s, int storageId) {
        super(s);
        this.storageId = storageId;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
    }

    @Override
    public void readData(ByteBuffer data, ByteBufferInfo info) {
        this.storageInfo = new StorageInfo(data, info.getLength());
    }

    @Override
    public void writeParams(ByteBuffer payload) {
        super.writeHeaderOneParam(payload, 4101, storageId);
    }

    public StorageInfo getStorageInfo() {
        return storageInfo;
    }
}
