/*
 * Host side of the USB camera stand-in (see ptpcam.CardCamera): Robolectric's android.mtp.MtpDevice. On a phone the
 * platform's native MTP driver runs PTP transactions over the connection's file descriptor; here the same
 * transactions go to the camera plugged in as the connection's device: open (and the session it opens), device,
 * storage and object info, handles, thumbnails, object downloads, partial reads, delete, and the wait for an event on the
 * interrupt endpoint. Datasets are read as PTP writes them and handed out as the platform's MtpDeviceInfo,
 * MtpStorageInfo, MtpObjectInfo and MtpEvent.
 */
package ptpcam;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpEvent;
import android.mtp.MtpObjectInfo;
import android.mtp.MtpStorageInfo;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Each PTP-backed method sends one operation through transact and decodes the data phase it gets
 * back; when no camera is attached, the camera does not answer, or the response code is not OK,
 * getters return null and actions return false (getPartialObject and readEvent throw instead).
 */
@Implements(MtpDevice.class)
public class ShadowPtpMtpDevice {
    /**
     * How long each bulk read in transact waits; a first read shorter than a 12-byte container
     * header ends the transaction with null.
     */
    static final int TIMEOUT_MS = 5000;

    @RealObject
    private MtpDevice realDevice;
    /**
     * Set only by a successful open and cleared by close; while it is null, transact returns null
     * and readEvent throws.
     */
    private ShadowPtpUsbDeviceConnection connection;
    /**
     * Reset to 0 by open and pre-incremented for each command, so the OpenSession command carries
     * id 1.
     */
    private int transactionId;

    /** A finished transaction: the response code and parameters and the data the camera sent, if any. */
    static final class Result {
        /**
         * Stays 0 until a response container arrives.
         */
        int code;
        int[] params = new int[0];
        /**
         * Null when the camera sent no data container.
         */
        byte[] data;

        boolean ok() {
            return code == CardCamera.OK;
        }

        /**
         * An absent data phase reads as an empty buffer, so a decoder hits
         * BufferUnderflowException rather than a NullPointerException; little-endian because PTP
         * datasets are.
         */
        ByteBuffer dataBuffer() {
            return ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    @Implementation
    protected boolean open(UsbDeviceConnection usbConnection) {
        ShadowPtpUsbDeviceConnection shadow = Shadow.extract(usbConnection);
        UsbDevice device = ReflectionHelpers.getField(realDevice, "mDevice");
        // The MtpDevice's private mDevice is compared with the device the connection was opened
        // for, so a connection to another device is refused.
        if (shadow.camera() == null || !device.equals(shadow.device())) {
            // as the platform does when the driver can't open the device
            usbConnection.close();
            return false;
        }
        connection = shadow;
        transactionId = 0;
        // the driver opens its session; one the app already opened serves as well
        Result result = transact(CardCamera.OPEN_SESSION, new int[]{1});
        return result != null && (result.ok() || result.code == CardCamera.SESSION_ALREADY_OPEN);
    }

    @Implementation
    protected void close() {
        // Only the reference is dropped; nothing is sent to the camera, and later calls fail as
        // described for a null connection.
        connection = null;
    }

    @Implementation
    protected MtpDeviceInfo getDeviceInfo() {
        Result r = transact(CardCamera.GET_DEVICE_INFO);
        if (r == null || !r.ok()) {
            return null;
        }
        ByteBuffer b = r.dataBuffer();
        // Skips, in dataset order, standard version (u16), vendor extension id (u32), vendor
        // extension version (u16), vendor extension description (string) and functional mode
        // (u16).
        b.getShort();
        b.getInt();
        b.getShort();
        readString(b);
        b.getShort();
        // The platform object is built by reflection and its private fields are filled directly.
        MtpDeviceInfo info = ReflectionHelpers.callConstructor(MtpDeviceInfo.class);
        ReflectionHelpers.setField(info, "mOperationsSupported", readU16Array(b));
        ReflectionHelpers.setField(info, "mEventsSupported", readU16Array(b));
        ReflectionHelpers.setField(info, "mDevicePropertySupported", readU16Array(b));
        // Capture formats and image formats are read only to move past them.
        readU16Array(b);
        readU16Array(b);
        ReflectionHelpers.setField(info, "mManufacturer", readString(b));
        ReflectionHelpers.setField(info, "mModel", readString(b));
        ReflectionHelpers.setField(info, "mVersion", readString(b));
        ReflectionHelpers.setField(info, "mSerialNumber", readString(b));
        return info;
    }

    @Implementation
    protected int[] getStorageIds() {
        Result r = transact(CardCamera.GET_STORAGE_IDS);
        return r == null || !r.ok() ? null : readU32Array(r.dataBuffer());
    }

    @Implementation
    protected MtpStorageInfo getStorageInfo(int storageId) {
        Result r = transact(CardCamera.GET_STORAGE_INFO, storageId);
        if (r == null || !r.ok()) {
            return null;
        }
        ByteBuffer b = r.dataBuffer();
        // Skips storage type, filesystem type and access capability, all u16.
        b.getShort();
        b.getShort();
        b.getShort();
        MtpStorageInfo info = ReflectionHelpers.callConstructor(MtpStorageInfo.class);
        ReflectionHelpers.setField(info, "mStorageId", storageId);
        ReflectionHelpers.setField(info, "mMaxCapacity", b.getLong());
        ReflectionHelpers.setField(info, "mFreeSpace", b.getLong());
        // Free space in objects (u32) is skipped.
        b.getInt();
        ReflectionHelpers.setField(info, "mDescription", readString(b));
        ReflectionHelpers.setField(info, "mVolumeIdentifier", readString(b));
        return info;
    }

    @Implementation
    protected int[] getObjectHandles(int storageId, int format, int objectHandle) {
        Result r = transact(CardCamera.GET_OBJECT_HANDLES, storageId, format, objectHandle);
        return r == null || !r.ok() ? null : readU32Array(r.dataBuffer());
    }

    @Implementation
    protected MtpObjectInfo getObjectInfo(int objectHandle) {
        Result r = transact(CardCamera.GET_OBJECT_INFO, objectHandle);
        if (r == null || !r.ok()) {
            return null;
        }
        ByteBuffer b = r.dataBuffer();
        // Fields are read in StorageInfo dataset order; masks turn unsigned values into
        // non-negative ones, so a size whose bytes read as int -1 becomes 4294967295.
        MtpObjectInfo.Builder builder = new MtpObjectInfo.Builder().setObjectHandle(objectHandle)
                .setStorageId(b.getInt()).setFormat(b.getShort() & 0xFFFF).setProtectionStatus(b.getShort() & 0xFFFF)
                .setCompressedSize(b.getInt() & 0xFFFFFFFFL).setThumbFormat(b.getShort() & 0xFFFF)
                .setThumbCompressedSize(b.getInt() & 0xFFFFFFFFL).setThumbPixWidth(b.getInt() & 0xFFFFFFFFL)
                .setThumbPixHeight(b.getInt() & 0xFFFFFFFFL).setImagePixWidth(b.getInt() & 0xFFFFFFFFL)
                .setImagePixHeight(b.getInt() & 0xFFFFFFFFL).setImagePixDepth(b.getInt() & 0xFFFFFFFFL)
                .setParent(b.getInt()).setAssociationType(b.getShort() & 0xFFFF).setAssociationDesc(b.getInt())
                .setSequenceNumber(b.getInt() & 0xFFFFFFFFL).setName(readString(b));
        // A date string shorter than 15 characters yields 0.
        builder.setDateCreated(parseDate(readString(b)));
        builder.setDateModified(parseDate(readString(b)));
        builder.setKeywords(readString(b));
        return builder.build();
    }

    @Implementation
    protected byte[] getThumbnail(int objectHandle) {
        Result r = transact(CardCamera.GET_THUMB, objectHandle);
        return r == null || !r.ok() ? null : r.data;
    }

    @Implementation
    protected long getPartialObject(int objectHandle, long offset, long size, byte[] buffer) throws IOException {
        // GetPartialObject takes 32-bit parameters, so offset and size are sent as ints.
        Result r = transact(CardCamera.GET_PARTIAL_OBJECT, objectHandle, (int) offset, (int) size);
        if (r == null || !r.ok()) {
            throw new IOException("Failed to fetch object");
        }
        // Copies no more than the caller's buffer holds and returns that count: 300 bytes received
        // into a 256-byte buffer returns 256.
        int count = Math.min(r.data.length, buffer.length);
        System.arraycopy(r.data, 0, buffer, 0, count);
        return count;
    }

    @Implementation
    protected boolean importFile(int objectHandle, String destPath) {
        // The whole object is held in memory and written in one call; any write failure returns
        // false.
        Result r = transact(CardCamera.GET_OBJECT, objectHandle);
        if (r == null || !r.ok()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            out.write(r.data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean deleteObject(int objectHandle) {
        Result r = transact(CardCamera.DELETE_OBJECT, objectHandle);
        return r != null && r.ok();
    }

    /** Waits for the camera's next event on the interrupt endpoint, until one comes or the signal cancels. */
    @Implementation
    protected MtpEvent readEvent(CancellationSignal signal) throws IOException {
        byte[] buffer = new byte[64];
        while (true) {
            if (signal != null && signal.isCanceled()) {
                throw new OperationCanceledException();
            }
            CardCamera camera = connection == null ? null : connection.camera();
            if (camera == null) {
                throw new IOException("Failed to read event");
            }
            // The 200 ms timeout brings the loop back to the cancel check between reads; reads
            // shorter than a 12-byte header are ignored and polling goes on.
            int n = camera.readInterrupt(buffer, 0, buffer.length, 200);
            if (n >= 12) {
                MtpEvent event = ReflectionHelpers.callConstructor(MtpEvent.class);
                // The event code sits at offset 6 of the container header, after length (u32) and
                // type (u16).
                ReflectionHelpers.setField(event, "mEventCode", PtpData.u16At(buffer, 6));
                int[] params = {0, 0, 0};
                // Only whole u32 parameters present in the read are taken: 16 bytes gives one, 24
                // gives three; missing ones stay 0.
                for (int i = 0; i < 3 && 16 + 4 * i <= n; i++) {
                    params[i] = PtpData.u32At(buffer, 12 + 4 * i);
                }
                ReflectionHelpers.setField(event, "mParameter1", params[0]);
                ReflectionHelpers.setField(event, "mParameter2", params[1]);
                ReflectionHelpers.setField(event, "mParameter3", params[2]);
                return event;
            }
        }
    }

    /**
     * One PTP transaction without a data phase from the host: the command container, then the data container
     * (gathered from its pieces) and the response container. Whole transactions of this driver don't interleave.
     */
    Result transact(int code, int... params) {
        CardCamera camera = connection == null ? null : connection.camera();
        if (camera == null) {
            return null;
        }
        // Holding the camera's lock keeps transactions from any MtpDevice shadow on the same
        // camera from interleaving their containers.
        synchronized (camera) {
            PtpData command = new PtpData();
            for (int p : params) {
                command.u32(p);
            }
            byte[] container = command.container(PtpData.TYPE_COMMAND, code, ++transactionId);
            camera.writeBulk(container, 0, container.length);
            Result result = new Result();
            // Each bulk read takes up to 32 maximum-size packets.
            byte[] piece = new byte[UsbCameraPort.MAX_PACKET_SIZE * 32];
            while (true) {
                int n = camera.readBulk(piece, 0, piece.length, TIMEOUT_MS);
                // Fewer than 12 bytes, a failed read included, means no container header, so the
                // transaction gives up.
                if (n < 12) {
                    return null;
                }
                // The header's length says how many bytes the container has; reads continue until
                // that many are gathered, so a data container larger than piece arrives across
                // several reads.
                int length = PtpData.u32At(piece, 0);
                int type = PtpData.u16At(piece, 4);
                ByteArrayOutputStream whole = new ByteArrayOutputStream(Math.max(length, n));
                whole.write(piece, 0, n);
                while (whole.size() < length) {
                    int m = camera.readBulk(piece, 0, piece.length, TIMEOUT_MS);
                    if (m < 0) {
                        return null;
                    }
                    whole.write(piece, 0, m);
                }
                byte[] bytes = whole.toByteArray();
                // Data is stored without its 12-byte header and the loop goes on to read the
                // response; containers of other types are dropped.
                if (type == PtpData.TYPE_DATA) {
                    result.data = java.util.Arrays.copyOfRange(bytes, 12, bytes.length);
                } else if (type == PtpData.TYPE_RESPONSE) {
                    result.code = PtpData.u16At(bytes, 6);
                    // Parameters fill what follows the header: a 20-byte response carries two.
                    result.params = new int[(bytes.length - 12) / 4];
                    for (int i = 0; i < result.params.length; i++) {
                        result.params[i] = PtpData.u32At(bytes, 12 + 4 * i);
                    }
                    return result;
                }
            }
        }
    }

    static String readString(ByteBuffer b) {
        // A PTP string starts with a count byte of UTF-16 units including the terminating null;
        // count 0 gives an empty string.
        int count = b.get() & 0xFF;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Read little-endian through the buffer's order; nulls are dropped, so the terminator
            // never reaches the result.
            char c = b.getChar();
            if (c != 0) {
                s.append(c);
            }
        }
        return s.toString();
    }

    static int[] readU16Array(ByteBuffer b) {
        // A u32 element count precedes the u16 elements.
        int[] values = new int[b.getInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = b.getShort() & 0xFFFF;
        }
        return values;
    }

    static int[] readU32Array(ByteBuffer b) {
        // Same layout as readU16Array but with u32 elements.
        int[] values = new int[b.getInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = b.getInt();
        }
        return values;
    }

    /** A PTP date string, "YYYYMMDDThhmmss", as milliseconds; 0 when there is none. */
    static long parseDate(String date) {
        try {
            // Anything past the first 15 characters, such as tenths of a second or a zone, is cut
            // off; parsing uses the JVM's default time zone.
            return date.length() < 15 ? 0 : new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(date.substring(0, 15)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
