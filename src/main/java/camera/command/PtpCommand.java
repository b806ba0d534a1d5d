/*
 * Base class for single PTP operations. Subclasses build the request container in writeParams with
 * the writeHeader helpers. Received containers come back through readResponse or readPacket, which
 * parse the 12-byte header. Data containers are routed to readData; response containers set
 * responseCode and call onEvent. dataReceived marks that a non-data container has arrived, ending
 * the exchange. Each header helper draws a new transaction id from the session, so building a
 * request twice consumes two ids.
 */
package camera.command;

import app.ptp.PtpCamera;
import app.ptp.PtpCamera.CommandRunner;

import com.lorrolio.uphoto.upload.been.ByteBufferInfo;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;

public abstract class PtpCommand implements com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction {

    public static final String TAG = "b";

    public final PtpCamera session;

    /**
     * Set by the readers when a response or other non-data container arrives. Data containers
     * never set it.
     */
    public boolean dataReceived;

    /**
     * Holds the last response code read, or 0 after reset.
     */
    public int responseCode;

    public boolean sessionRequired;

    /**
     * Selects the phase value written by writeRequest: 2 when true, 1 when false.
     */
    public boolean dataOut;

    public boolean done;

    /**
     * Set by a command whose answer comes on the interrupt endpoint instead of bulk-in.
     */
    public boolean readFromInterrupt;

    public PtpCommand(PtpCamera session) {
        this.session = session;
        this.dataReceived = false;
        this.done = false;
    }

    @Override
    public abstract void execute(CommandRunner handler);

    public abstract void writeParams(ByteBuffer out);

    public void readData(ByteBuffer in, ByteBufferInfo info) {

    }

    public void onEvent(ByteBuffer in, int byteCount) {

    }

    /**
     * Uses a different layout from the writeHeader helpers: a length of additionalByteCount plus
     * 6, the constant 6, a 4-byte phase, a 16-bit request code and a transaction id. Parameters
     * are written only in order, so arg2 is ignored when arg1 is null, and arg3 when arg2 is null.
     */
    public void writeRequest(ByteBuffer out, Integer requestId, Integer arg1, Integer arg2,
            Integer arg3, int additionalByteCount) {
        out.putInt(additionalByteCount + 0x6); // Length
        out.putInt(0x6);

        if (dataOut) {
            out.putInt(0x2); // CommandOut
        } else {
            out.putInt(0x1); // CommandIn
        }

        out.putShort(requestId.shortValue()); // CommandId
        out.putInt(session.nextTransactionId()); // TransactionId
        if (arg1 != null) {
            out.putInt(arg1);
            if (arg2 != null) {
                out.putInt(arg2);
                if (arg3 != null) {
                    out.putInt(arg3);
                }
            }
        }
    }

    /**
     * Handle the standard forms of header for a command.
     */
    public void writeHeader(ByteBuffer data, int type) {
        // Writes the standard 12-byte PTP container header: 32-bit length, 16-bit container type 1
        // (command block), 16-bit operation code and 32-bit transaction id. The byte order is
        // whatever order the buffer was set to.
        data.putInt(12);
        data.putShort((short)0x0001);
        data.putShort((short)type);
        data.putInt(session.nextTransactionId());
    }

    public void writeHeaderOneParam(ByteBuffer data, int code, int parm1) {
        // Each parameter adds four bytes to the length, giving 16 for one parameter, 20 for two
        // and 24 for three.
        data.putInt(16);
        data.putShort((short)0x0001);
        data.putShort((short)code);
        data.putInt(session.nextTransactionId());
        data.putInt(parm1);
    }

    public void writeHeaderTwoParams(ByteBuffer data, int code, int parm1, int parm2) {
        data.putInt(20);
        data.putShort((short)0x0001);
        data.putShort((short)code);
        data.putInt(session.nextTransactionId());
        data.putInt(parm1);
        data.putInt(parm2);
    }

    public void writeHeaderThreeParams(ByteBuffer data, int code, int parm1, int parm2, int parm3) {
        data.putInt(24);
        data.putShort((short)0x0001);
        data.putShort((short)code);
        data.putInt(session.nextTransactionId());
        data.putInt(parm1);
        data.putInt(parm2);
        data.putInt(parm3);
    }

    public void writeDataPhase(ByteBuffer data) {

    }

    public String getDescription() {
        return "";
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public boolean getDataOut() {
        return dataOut;
    }

    public boolean getDataReceived() {
        return dataReceived;
    }

    public boolean isReadFromInterrupt() {
        return readFromInterrupt;
    }

    public boolean getDone() {
        return done;
    }

    public void readResponse(ByteBuffer in, boolean isOnlyPacket) {

        // Reads the whole header first, so the buffer is left at the payload for readData or
        // onEvent.
        int packetSize = in.getInt();//包长度
        int packetType = in.getShort() & 0xFFFF;//数据包类型
        int packetCode = in.getShort() & 0xFFFF;//操作码或应答码
        in.getInt();//事务ID

        // Type 2 is a data container. Its payload is passed on together with the container length
        // taken from the header.
        if (packetType == 2) {
            try {
                //在这里取具体的数据
                readData(in, new ByteBufferInfo(packetSize, isOnlyPacket, false));
            } catch (RuntimeException e) {
                KLog.error(getClass().getSimpleName() + ": " + e.getMessage());
                // Failures are logged and rethrown, with checked exceptions wrapped, so callers
                // see a RuntimeException in either case.
                throw e;
            } catch (Exception e) {
                KLog.error(getClass().getSimpleName() + ": " + e.getMessage());
                throw new RuntimeException(e);
            }
        } else if (packetType == 3) {
            dataReceived = true;
            this.responseCode = packetCode;
            onEvent(in, packetSize);
        } else {
            // Any other container type still ends the exchange without changing responseCode.
            dataReceived = true;
        }
    } // End readResponse

    public void readPacket(ByteBuffer buffer, boolean isOnlyPacket, int size, boolean bulkTransferEnd) {
        // When isOnlyPacket is true the header is parsed as in readResponse. Otherwise the whole
        // buffer is treated as bare payload and passed to readData with the given size and end
        // flag.
        if (isOnlyPacket) {
            buffer.getInt();//包长度
            int packetType = buffer.getShort() & 0xFFFF;//数据包类型
            int packetCode = buffer.getShort() & 0xFFFF;//操作码或应答码
            buffer.getInt();//事务ID

            if (packetType == 2) {
                try {
                    readData(buffer, new ByteBufferInfo(size, true, bulkTransferEnd));
                } catch (Exception e) {
                    // As in readResponse, a readData failure here is logged and still ends the
                    // read, and exceptions from the continuation branch below propagate.
                    KLog.error(getClass().getSimpleName() + ": " + e.getMessage());
                    if (e instanceof RuntimeException) throw (RuntimeException) e;
                    throw new RuntimeException(e);
                }
            } else if (packetType == 3) {
                dataReceived = true;
                this.responseCode = packetCode;
                onEvent(buffer, size);
            } else {
                dataReceived = true;
            }
        } else {
            readData(buffer, new ByteBufferInfo(size,  false, bulkTransferEnd));
        }
    }

    public void setDataReceived(boolean dataReceived) {
        this.dataReceived = dataReceived;
    }

    @Override
    public void reset() {
        // Clears only the shared response state so the command can be run again. Subclasses with
        // more state, such as GetObjectCommand, extend this.
        responseCode = 0;
        dataReceived = false;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

}
