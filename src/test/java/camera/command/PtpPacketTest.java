/*
 * Uses a PtpCamera subclass with no USB device behind it to check GetStorageInfoCommand at the
 * byte level. writeParams must build a 16-byte little-endian command container. readResponse must
 * parse a hand-built data container into a StorageInfo and then take the response code from a
 * following response container.
 */
package camera.command;

import static org.junit.Assert.assertEquals;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ptp.PtpCamera;

/** Command containers go out little-endian and data containers come back into the datasets. */
@RunWith(RobolectricTestRunner.class)
public class PtpPacketTest {

    /** A session that sends nothing: no device, no worker thread. */
    private static PtpCamera idleCamera() {
        // Null device handles, a fixed device id, and overrides that make operation setup and
        // polling do nothing keep the session away from any hardware.
        return new PtpCamera(new PtpUsbDevice(null, null), null, false, true) {
            @Override
            public Integer getDeviceId() {
                return 0x4a9;
            }

            @Override
            public void setSupportedOperations(Set<Integer> set) {
            }

            @Override
            public void pollDevice() {
            }
        };
    }

    @Test
    public void getStorageInfoRequestIsOneParameterCommandContainer() {
        PtpCamera camera = idleCamera();
        // After the reset this becomes the first transaction, so the transaction ID written below
        // is 1.
        camera.resetTransactionId();
        ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

        new GetStorageInfoCommand(camera, 0x00010001).writeParams(out);

        out.flip();
        // The 12-byte header (length, type, code, transaction ID) plus the single 32-bit storage
        // ID parameter.
        assertEquals(16, out.limit());
        assertEquals(16, out.getInt());
        assertEquals(1, out.getShort());          // command block
        assertEquals(0x1005, out.getShort());     // GetStorageInfo
        assertEquals(1, out.getInt());            // first transaction
        assertEquals(0x00010001, out.getInt());
    }

    @Test
    public void dataContainerIsParsedAndResponseSetsTheCode() {
        PtpCamera camera = idleCamera();
        GetStorageInfoCommand command = new GetStorageInfoCommand(camera, 1);
        ByteBuffer in = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // Data container header of type 2; its length is written as 0 for now and filled in below.
        in.putInt(0).putShort((short) 2).putShort((short) 0x1005).putInt(1);
        in.putShort((short) 4).putShort((short) 2).putShort((short) 0);
        in.putLong(1000L).putLong(500L).putInt(7);
        // An empty storage description, then the volume label "AB" with a count of 3 that includes
        // the terminator.
        in.put((byte) 0);
        in.put((byte) 3).putChar('A').putChar('B').putChar((char) 0);
        // The absolute put at index 0 stores the full container length without moving the position
        // that flip then uses as the limit.
        in.putInt(0, in.position());
        in.flip();

        command.readResponse(in, true);
        assertEquals("AB", command.getStorageInfo().volumeLabel);

        ByteBuffer response = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        // A 12-byte response container of type 3, holding only the code that getResponseCode
        // should report.
        response.putInt(12).putShort((short) 3).putShort((short) 0x2019).putInt(1).flip();
        command.readResponse(response, true);
        assertEquals(0x2019, command.getResponseCode());
    }
}
