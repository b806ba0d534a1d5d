package fuji.ptp.action;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import app.ptp.PtpCamera;
import camera.command.PtpCommand;

import java.nio.ByteBuffer;

/**
 * 获取给定对象句柄的对象数据。
 */
public class ObjectDataCommand extends PtpCommand {

    /**
     * 对象数据。
     */
    public byte[] data;

    /**
     * 对象句柄。
     */
    public final int objectHandle;

    /**
     * Constructs a new object data command which will query the object data of specified object handle.
     *
     * @param device 主机设备。
     * @param handle 要查询的对象句柄。
     */
    public ObjectDataCommand(PtpCamera device, int handle) {
        super(device);
        objectHandle = handle;
        sessionRequired = true;
    }

    @Override
    public void execute(PtpCamera.CommandRunner runner) {
        runner.runCommand(this);
    }

    @Override
    public void readData(ByteBuffer buffer, ByteBufferInfo param) {
        // 数据长度不含 12 字节的包头
        int length = param.getLength() - 12;
        data = new byte[length];
        buffer.get(data, 0, length);
    }

    @Override
    public void writeParams(ByteBuffer bb) {
        // 4105 (0x1009): GetObject
        writeHeaderOneParam(bb, 4105, objectHandle);
    }

    /**
     * 获取对象数据缓冲区。
     * <p>未获取到数据时返回 null。</p>
     *
     * @return 对象数据。
     */
    public byte[] getData() {
        return data;
    }
}
