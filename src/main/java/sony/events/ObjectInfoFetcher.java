/*
 * Sends the standard PTP GetObjectInfo request for one object handle and keeps the parsed
 * ObjectInfo from the data phase, so a caller reads it through getObjectInfo after the visitor has
 * run the command. A device-busy response (0x2019) marks the session busy, and reset clears the
 * stored result so the instance can be reused.
 */
package sony.events;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;

import camera.mtp.PtpSession;
import device.command.PtpCommand;
import ptp.ObjectInfo;

import java.nio.ByteBuffer;

public class ObjectInfoFetcher extends PtpCommand {
    public ObjectInfo objectInfo;
    public final int objectHandle;

    public ObjectInfoFetcher(PtpSession session, int objectHandle) {
        super(session);
        this.objectHandle = objectHandle;
    }

    @Override
    public void accept(PtpSession.Visitor visitor) {
        visitor.visit(this);
        if (responseCode == 0x2019) {
            session.setDeviceBusy(this, true);
        }
    }

    @Override
    public void onData(ByteBuffer data, ByteBufferInfo info)  {
        // Parses only the first info.getLength() bytes of the data buffer; objectInfo keeps its
        // previous value, null after reset, if no data phase arrives.
        this.objectInfo = new ObjectInfo(data, info.getLength());
    }

    @Override
    public void accept(ByteBuffer buffer)  {
        // 使用标准PTP命令：GetObjectInfo (0x1008)
        writeCommand(buffer, 0x1008, objectHandle);
    }

    @Override
    public void reset() {
        super.reset();
        objectInfo = null;
    }

    public ObjectInfo getObjectInfo() {
        return objectInfo;
    }
}
