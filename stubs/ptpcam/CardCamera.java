/*
 * Stand-in for a digital camera attached over USB (no camera is attached here). It speaks PTP (ISO 15740) over
 * bulk transfers as a camera does: the host writes command containers (and the data container of an operation that
 * sends data) to the bulk-OUT endpoint and reads the data container, then the response container, from bulk-IN;
 * events come as event containers on the interrupt endpoint or, for Canon, Nikon and Sony, from their event polls.
 * Little-endian containers with the 12-byte header (length, type 1 command / 2 data / 3 response / 4 event, code,
 * transaction id). The memory card is a folder (CameraCard): its JPEGs are the photos and its MP4s the video clips
 * (objects of the make's video format), a file added to it is a new shot. The make (CameraModel) gives the USB ids,
 * the video format and the event style. Plain JVM code: the host plugs it in (UsbCameraPort, and the test shadows of
 * UsbDeviceConnection and MtpDevice).
 */
package ptpcam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardCamera {
    public static final int GET_DEVICE_INFO = 0x1001;
    public static final int OPEN_SESSION = 0x1002;
    public static final int CLOSE_SESSION = 0x1003;
    public static final int GET_STORAGE_IDS = 0x1004;
    public static final int GET_STORAGE_INFO = 0x1005;
    public static final int GET_OBJECT_HANDLES = 0x1007;
    public static final int GET_OBJECT_INFO = 0x1008;
    public static final int GET_OBJECT = 0x1009;
    public static final int GET_THUMB = 0x100A;
    public static final int DELETE_OBJECT = 0x100B;
    public static final int GET_DEVICE_PROP_DESC = 0x1014;
    public static final int GET_DEVICE_PROP_VALUE = 0x1015;
    public static final int SET_DEVICE_PROP_VALUE = 0x1016;
    public static final int GET_PARTIAL_OBJECT = 0x101B;
    public static final int EOS_GET_PARTIAL_OBJECT = 0x9107;
    public static final int EOS_SET_DEVICE_PROP_VALUE_EX = 0x9110;
    public static final int EOS_SET_REMOTE_MODE = 0x9114;
    public static final int EOS_SET_EVENT_MODE = 0x9115;
    public static final int EOS_GET_EVENT = 0x9116;
    public static final int NIKON_GET_EVENT = 0x90C7;
    public static final int SONY_CONNECT = 0x9201;
    public static final int SONY_GET_EXT_DEVICE_INFO = 0x9202;
    public static final int SONY_GET_ALL_EXT_PROP_INFO = 0x9209;
    /** Sony's handle for the oldest shot in the camera's memory that the host has not fetched yet. */
    public static final int SONY_IN_MEMORY_HANDLE = 0xFFFFC001;
    /** Sony's count of shots in memory (0x8000 plus the count while there is one) and the ready status (1 ready). */
    public static final int SONY_OBJECT_IN_MEMORY = 0xD215;
    public static final int SONY_READY_STATUS = 0xD221;

    public static final int EVENT_OBJECT_ADDED = 0x4002;
    public static final int EVENT_OBJECT_REMOVED = 0x4003;
    public static final int EOS_EVENT_OBJECT_ADDED_EX = 0xC181;
    public static final int EOS_EVENT_OBJECT_REMOVED = 0xC182;

    public static final int OK = 0x2001;
    public static final int GENERAL_ERROR = 0x2002;
    public static final int SESSION_NOT_OPEN = 0x2003;
    public static final int OPERATION_NOT_SUPPORTED = 0x2005;
    public static final int INCOMPLETE_TRANSFER = 0x2007;
    public static final int INVALID_STORAGE_ID = 0x2008;
    public static final int INVALID_OBJECT_HANDLE = 0x2009;
    public static final int DEVICE_PROP_NOT_SUPPORTED = 0x200A;
    public static final int OBJECT_WRITE_PROTECTED = 0x200D;
    public static final int ACCESS_DENIED = 0x200F;
    public static final int NO_THUMBNAIL_PRESENT = 0x2010;
    public static final int INVALID_PARENT_OBJECT = 0x201A;
    public static final int INVALID_DEVICE_PROP_VALUE = 0x201C;
    public static final int INVALID_PARAMETER = 0x201D;
    public static final int SESSION_ALREADY_OPEN = 0x201E;

    static final int[] STANDARD_OPERATIONS = {GET_DEVICE_INFO, OPEN_SESSION, CLOSE_SESSION, GET_STORAGE_IDS,
            GET_STORAGE_INFO, GET_OBJECT_HANDLES, GET_OBJECT_INFO, GET_OBJECT, GET_THUMB, DELETE_OBJECT,
            GET_DEVICE_PROP_DESC, GET_DEVICE_PROP_VALUE, SET_DEVICE_PROP_VALUE, GET_PARTIAL_OBJECT};
    /** Events kept on the interrupt endpoint until the host reads them; older ones are dropped. */
    static final int MAX_QUEUED_EVENTS = 64;

    public final CameraModel model;
    public final CameraCard card;
    public final String serialNumber;
    private final Object lock = new Object();
    private final ArrayDeque<Transfer> bulkIn = new ArrayDeque<>();
    private final ArrayDeque<byte[]> interruptIn = new ArrayDeque<>();
    /** Object events for the vendor poll: {event code, handle}. */
    private final List<int[]> vendorEvents = new ArrayList<>();
    /** Sony: the new shots in memory, oldest first, until the host fetches them through 0xFFFFC001. */
    private final ArrayDeque<Integer> inMemory = new ArrayDeque<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Map<Integer, DeviceProp> props = new LinkedHashMap<>();
    /** The command whose data phase is still to come: {code, transaction id, parameters...}. */
    private int[] awaitingData;
    private int sessionId;
    private boolean eosEventMode;
    /** Sony: the last step of the host's PC-remote connect (0x9201 with 1, 2, 3); 0 before it. */
    private int sonyConnectStep;

    public CardCamera(CameraModel model, File folder) {
        this.model = model;
        this.card = new CameraCard(folder);
        this.serialNumber = String.format("%08X", folder.getAbsolutePath().hashCode());
        addProp(new DeviceProp(0x5001, DeviceProp.UINT8, false, 80).range(0, 100, 1));
        addProp(new DeviceProp(0x5007, DeviceProp.UINT16, true, 560).enumeration(280, 400, 560, 800, 1100, 1600));
        addProp(new DeviceProp(0x500D, DeviceProp.UINT32, true, 80).enumeration(20, 40, 80, 167, 333, 667));
        addProp(new DeviceProp(0x500F, DeviceProp.UINT16, true, 400).enumeration(100, 200, 400, 800, 1600, 3200));
        if (model.eventStyle == CameraModel.EventStyle.EOS) {
            // EOS codes: aperture f/5.6, shutter 1/125 s, ISO 400
            addProp(new DeviceProp(0xD101, DeviceProp.UINT16, true, 0x30).enumeration(0x20, 0x28, 0x30, 0x38, 0x40));
            addProp(new DeviceProp(0xD102, DeviceProp.UINT16, true, 0x6D).enumeration(0x5D, 0x65, 0x6D, 0x75, 0x7D));
            addProp(new DeviceProp(0xD103, DeviceProp.UINT16, true, 0x58).enumeration(0x48, 0x50, 0x58, 0x60, 0x68));
        }
    }

    private void addProp(DeviceProp prop) {
        props.put(prop.code, prop);
    }

    // ---- the USB side: what the host's bulk and interrupt transfers reach ----

    /** Bulk-OUT: the host sends (part of) a container. Returns the count taken, as the transfer does. */
    public int writeBulk(byte[] buffer, int offset, int length) {
        synchronized (lock) {
            received.write(buffer, offset, length);
            while (received.size() >= 12) {
                byte[] all = received.toByteArray();
                int containerLength = PtpData.u32At(all, 0);
                if (containerLength < 12) {
                    received.reset();
                    break;
                }
                if (all.length < containerLength) {
                    break;
                }
                received.reset();
                received.write(all, containerLength, all.length - containerLength);
                onContainer(Arrays.copyOf(all, containerLength));
            }
            lock.notifyAll();
            return length;
        }
    }

    /**
     * Bulk-IN: the next piece of the container being sent, at most length bytes and never past the container's
     * end (a short packet ends the transfer there). Waits up to timeoutMs (0: no limit) and returns -1 when
     * nothing is sent in that time, as a transfer that times out.
     */
    public int readBulk(byte[] buffer, int offset, int length, int timeoutMs) {
        synchronized (lock) {
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (bulkIn.isEmpty()) {
                long wait = timeoutMs == 0 ? 0 : deadline - System.currentTimeMillis();
                if (timeoutMs != 0 && wait <= 0) {
                    return -1;
                }
                try {
                    lock.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            Transfer head = bulkIn.peek();
            int count = head.read(buffer, offset, length);
            if (head.done()) {
                head.close();
                bulkIn.poll();
            }
            return count;
        }
    }

    /**
     * Interrupt-IN: the next event container. The card is looked at while the host waits, so a shot dropped into
     * the folder meanwhile is reported. Returns -1 when no event comes within timeoutMs (0: no limit).
     */
    public int readInterrupt(byte[] buffer, int offset, int length, int timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (true) {
                pollCard();
                byte[] event = interruptIn.poll();
                if (event != null) {
                    int count = Math.min(length, event.length);
                    System.arraycopy(event, 0, buffer, offset, count);
                    return count;
                }
                long wait = timeoutMs == 0 ? 100 : Math.min(100, deadline - System.currentTimeMillis());
                if (wait <= 0) {
                    return -1;
                }
                try {
                    lock.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
        }
    }

    /** The host let the device go (its connection closed): pending transfers are dropped and the session ends. */
    public void reset() {
        synchronized (lock) {
            for (Transfer t : bulkIn) {
                t.close();
            }
            bulkIn.clear();
            interruptIn.clear();
            vendorEvents.clear();
            received.reset();
            awaitingData = null;
            sessionId = 0;
            eosEventMode = false;
            inMemory.clear();
            sonyConnectStep = 0;
            lock.notifyAll();
        }
    }

    public boolean isSessionOpen() {
        synchronized (lock) {
            return sessionId != 0;
        }
    }

    // ---- transactions ----

    private void onContainer(byte[] c) {
        int type = PtpData.u16At(c, 4);
        int code = PtpData.u16At(c, 6);
        int transactionId = PtpData.u32At(c, 8);
        if (type == PtpData.TYPE_COMMAND) {
            pollCard();
            int count = Math.min(5, (c.length - 12) / 4);
            int[] command = new int[2 + count];
            command[0] = code;
            command[1] = transactionId;
            for (int i = 0; i < count; i++) {
                command[2 + i] = PtpData.u32At(c, 12 + 4 * i);
            }
            // a command that sends data waits for its data container
            if (code == SET_DEVICE_PROP_VALUE || (code == EOS_SET_DEVICE_PROP_VALUE_EX && supports(code))) {
                awaitingData = command;
            } else {
                awaitingData = null;
                respond(command, null);
            }
        } else if (type == PtpData.TYPE_DATA && awaitingData != null && awaitingData[0] == code) {
            int[] command = awaitingData;
            awaitingData = null;
            respond(command, Arrays.copyOfRange(c, 12, c.length));
        }
        // anything else is no container of this transaction and is dropped
    }

    private void respond(int[] command, byte[] dataIn) {
        Reply reply = new Reply();
        try {
            run(command[0], Arrays.copyOfRange(command, 2, command.length), dataIn, reply);
        } catch (IOException | RuntimeException e) {
            reply.data = null;
            reply.code = GENERAL_ERROR;
        }
        int transactionId = command[1];
        if (reply.data != null) {
            reply.data.head = withHeader(reply.data.head, reply.data.length(), command[0], transactionId);
            bulkIn.add(reply.data);
        }
        PtpData response = new PtpData();
        for (int p : reply.params) {
            response.u32(p);
        }
        bulkIn.add(new Transfer(response.container(PtpData.TYPE_RESPONSE, reply.code, transactionId)));
    }

    private static byte[] withHeader(byte[] payloadHead, long totalPayload, int code, int transactionId) {
        byte[] head = new PtpData().u32(12 + totalPayload).u16(PtpData.TYPE_DATA).u16(code).u32(transactionId)
                .bytes(payloadHead, 0, payloadHead.length).toByteArray();
        return head;
    }

    private boolean supports(int code) {
        for (int op : model.vendorOperations) {
            if (op == code) {
                return true;
            }
        }
        for (int op : STANDARD_OPERATIONS) {
            if (op == code) {
                return true;
            }
        }
        return false;
    }

    private void run(int code, int[] p, byte[] dataIn, Reply reply) throws IOException {
        int p1 = p.length > 0 ? p[0] : 0;
        int p2 = p.length > 1 ? p[1] : 0;
        int p3 = p.length > 2 ? p[2] : 0;
        if (!supports(code)) {
            reply.code = OPERATION_NOT_SUPPORTED;
            return;
        }
        if (sessionId == 0 && code != GET_DEVICE_INFO && code != OPEN_SESSION) {
            reply.code = SESSION_NOT_OPEN;
            return;
        }
        CameraCard.Entry entry;
        DeviceProp prop;
        switch (code) {
            case GET_DEVICE_INFO:
                reply.data(deviceInfo());
                break;
            case OPEN_SESSION:
                if (p1 == 0) {
                    reply.code = INVALID_PARAMETER;
                } else if (sessionId != 0) {
                    reply.code = SESSION_ALREADY_OPEN;
                    reply.params = new int[]{sessionId};
                } else {
                    sessionId = p1;
                }
                break;
            case CLOSE_SESSION:
                sessionId = 0;
                eosEventMode = false;
                vendorEvents.clear();
                inMemory.clear();
                sonyConnectStep = 0;
                break;
            case GET_STORAGE_IDS:
                reply.data(new PtpData().u32s(CameraCard.STORAGE_ID));
                break;
            case GET_STORAGE_INFO:
                if (p1 != CameraCard.STORAGE_ID) {
                    reply.code = INVALID_STORAGE_ID;
                } else {
                    reply.data(storageInfo());
                }
                break;
            case GET_OBJECT_HANDLES:
                if (p1 != CameraCard.STORAGE_ID && p1 != -1) {
                    reply.code = INVALID_STORAGE_ID;
                } else if (p3 != 0 && p3 != -1) {
                    reply.code = INVALID_PARENT_OBJECT;
                } else if (p2 == 0 || p2 == -1) {
                    reply.data(new PtpData().u32s(card.handles()));
                } else if (p2 == CameraCard.FORMAT_EXIF_JPEG || p2 == model.videoFormat) {
                    reply.data(new PtpData().u32s(card.handles(p2 == model.videoFormat)));
                } else {
                    reply.data(new PtpData().u32s());
                }
                break;
            case GET_OBJECT_INFO:
                entry = objectAt(p1);
                if (entry == null) {
                    reply.code = INVALID_OBJECT_HANDLE;
                } else {
                    reply.data(objectInfo(entry));
                }
                break;
            case GET_OBJECT:
                entry = objectAt(p1);
                if (entry == null) {
                    reply.code = INVALID_OBJECT_HANDLE;
                } else {
                    reply.data = new Transfer(new byte[0], entry.file, 0, entry.file.length());
                    if (p1 == SONY_IN_MEMORY_HANDLE) {
                        // fetched: the next shot in memory takes the handle
                        inMemory.poll();
                    }
                }
                break;
            case GET_THUMB:
                entry = card.get(p1);
                if (entry == null) {
                    reply.code = INVALID_OBJECT_HANDLE;
                } else if (entry.facts().thumbnail == null) {
                    reply.code = NO_THUMBNAIL_PRESENT;
                } else {
                    byte[] thumb = entry.facts().thumbnail;
                    reply.data(new PtpData().bytes(thumb, 0, thumb.length));
                }
                break;
            case DELETE_OBJECT:
                entry = card.get(p1);
                if (entry == null) {
                    reply.code = INVALID_OBJECT_HANDLE;
                } else if (entry.isProtected()) {
                    reply.code = OBJECT_WRITE_PROTECTED;
                } else if (!card.delete(p1)) {
                    reply.code = GENERAL_ERROR;
                }
                break;
            case GET_PARTIAL_OBJECT:
            case EOS_GET_PARTIAL_OBJECT:
                entry = card.get(p1);
                long offset = p2 & 0xFFFFFFFFL;
                if (entry == null) {
                    reply.code = INVALID_OBJECT_HANDLE;
                } else if (offset > entry.file.length()) {
                    reply.code = INVALID_PARAMETER;
                } else {
                    long count = Math.min(p3 & 0xFFFFFFFFL, entry.file.length() - offset);
                    reply.data = new Transfer(new byte[0], entry.file, offset, count);
                    reply.params = new int[]{(int) count};
                }
                break;
            case GET_DEVICE_PROP_DESC:
            case GET_DEVICE_PROP_VALUE:
                prop = props.get(p1);
                if (prop == null) {
                    reply.code = DEVICE_PROP_NOT_SUPPORTED;
                } else if (code == GET_DEVICE_PROP_DESC) {
                    reply.data(prop.describe(new PtpData()));
                } else {
                    reply.data(prop.write(new PtpData(), prop.current));
                }
                break;
            case SET_DEVICE_PROP_VALUE:
                prop = props.get(p1);
                if (prop == null) {
                    reply.code = DEVICE_PROP_NOT_SUPPORTED;
                } else if (!prop.writable) {
                    reply.code = ACCESS_DENIED;
                } else if (dataIn == null || dataIn.length < prop.size()) {
                    reply.code = INCOMPLETE_TRANSFER;
                } else if (!prop.set(prop.read(dataIn, 0))) {
                    reply.code = INVALID_DEVICE_PROP_VALUE;
                }
                break;
            case EOS_SET_DEVICE_PROP_VALUE_EX:
                // data: block size, property code, value
                if (dataIn == null || dataIn.length < 12) {
                    reply.code = INCOMPLETE_TRANSFER;
                } else if ((prop = props.get(PtpData.u32At(dataIn, 4))) != null && !prop.set(PtpData.u32At(dataIn, 8))) {
                    reply.code = INVALID_DEVICE_PROP_VALUE;
                }
                break;
            case EOS_SET_REMOTE_MODE:
                break;
            case EOS_SET_EVENT_MODE:
                eosEventMode = p1 != 0;
                break;
            case EOS_GET_EVENT:
                reply.data(eosEvents());
                break;
            case NIKON_GET_EVENT:
                reply.data(nikonEvents());
                break;
            case SONY_CONNECT:
                if (p1 < 1 || p1 > 3) {
                    reply.code = INVALID_PARAMETER;
                } else {
                    sonyConnectStep = p1;
                }
                break;
            case SONY_GET_EXT_DEVICE_INFO:
            case SONY_GET_ALL_EXT_PROP_INFO:
                // answered once the host has connected as a PC remote (step 2 on)
                if (sonyConnectStep < 2) {
                    reply.code = ACCESS_DENIED;
                } else if (code == SONY_GET_EXT_DEVICE_INFO) {
                    // the protocol version the host asked for, the extended properties, no extra controls
                    reply.data(new PtpData().u16(p1).u16s(SONY_OBJECT_IN_MEMORY, SONY_READY_STATUS).u16s());
                } else {
                    reply.data(sonyProps());
                }
                break;
            default:
                reply.code = OPERATION_NOT_SUPPORTED;
        }
    }

    // ---- new shots ----

    /** Looks at the card; with a session open, new and removed objects become events in the make's style. */
    private void pollCard() {
        CameraCard.Changes changes = card.scan();
        if (sessionId == 0) {
            return;
        }
        for (int handle : changes.added) {
            objectEvent(EVENT_OBJECT_ADDED, EOS_EVENT_OBJECT_ADDED_EX, handle);
        }
        for (int handle : changes.removed) {
            objectEvent(EVENT_OBJECT_REMOVED, EOS_EVENT_OBJECT_REMOVED, handle);
        }
    }

    private void objectEvent(int ptpCode, int eosCode, int handle) {
        if (model.eventStyle == CameraModel.EventStyle.EOS) {
            // an EOS body reports through GetEvent once the host has switched the event mode on
            if (eosEventMode) {
                vendorEvents.add(new int[]{eosCode, handle});
            }
            return;
        }
        if (model.eventStyle == CameraModel.EventStyle.SONY) {
            // a Sony keeps a new shot in memory for the host's 0x9209 poll
            if (ptpCode == EVENT_OBJECT_ADDED) {
                inMemory.add(handle);
            } else {
                inMemory.remove(handle);
            }
            return;
        }
        if (model.eventStyle == CameraModel.EventStyle.NIKON) {
            vendorEvents.add(new int[]{ptpCode, handle});
        }
        interruptIn.add(new PtpData().u32(handle).container(PtpData.TYPE_EVENT, ptpCode, 0));
        while (interruptIn.size() > MAX_QUEUED_EVENTS) {
            interruptIn.poll();
        }
        lock.notifyAll();
    }

    /** EOS GetEvent data: records of {length, code, payload}, ended by the record {8, 0}. */
    private PtpData eosEvents() {
        PtpData d = new PtpData();
        for (int[] event : vendorEvents) {
            if (event[0] == EOS_EVENT_OBJECT_ADDED_EX) {
                CameraCard.Entry entry = card.get(event[1]);
                if (entry == null) {
                    continue;
                }
                byte[] name = entry.file.getName().getBytes(StandardCharsets.US_ASCII);
                // handle, storage id, format, 10 reserved bytes, size, parent, 4 reserved, name with 0
                d.u32(0x28 + name.length + 1).u32(event[0]).u32(event[1]).u32(CameraCard.STORAGE_ID)
                        .u16(formatOf(entry)).u16(0).u32(0).u32(0).u32(entry.file.length()).u32(0).u32(0)
                        .bytes(name, 0, name.length).u8(0);
            } else {
                d.u32(12).u32(event[0]).u32(event[1]);
            }
        }
        vendorEvents.clear();
        return d.u32(8).u32(0);
    }

    /** Nikon GetEvent data: a u16 count, then per event a u16 code and a u32 parameter. */
    private PtpData nikonEvents() {
        PtpData d = new PtpData().u16(vendorEvents.size());
        for (int[] event : vendorEvents) {
            d.u16(event[0]).u32(event[1]);
        }
        vendorEvents.clear();
        return d;
    }

    /**
     * Sony 0x9209 data: a u32 count and 4 reserved bytes, then per property Sony's DevicePropDesc (code, type, get/set,
     * enabled, factory default, current value, form 0). A shot reaches the card whole (CameraCard), so the camera is
     * never busy writing one: its status is ready.
     */
    private PtpData sonyProps() {
        int inMemoryValue = inMemory.isEmpty() ? 0 : 0x8000 | Math.min(inMemory.size(), 0x7FFF);
        return new PtpData().u32(2).u32(0)
                .u16(SONY_READY_STATUS).u16(DeviceProp.UINT8).u8(0).u8(1).u8(1).u8(1).u8(0)
                .u16(SONY_OBJECT_IN_MEMORY).u16(DeviceProp.UINT16).u8(0).u8(1).u16(0).u16(inMemoryValue).u8(0);
    }

    /** The object a handle names: a card object, or for a Sony the oldest shot in memory. */
    private CameraCard.Entry objectAt(int handle) {
        if (handle == SONY_IN_MEMORY_HANDLE && model.eventStyle == CameraModel.EventStyle.SONY) {
            Integer head = inMemory.peek();
            return head == null ? null : card.get(head);
        }
        return card.get(handle);
    }

    // ---- datasets ----

    private PtpData deviceInfo() {
        int[] ops = new int[STANDARD_OPERATIONS.length + model.vendorOperations.length];
        System.arraycopy(STANDARD_OPERATIONS, 0, ops, 0, STANDARD_OPERATIONS.length);
        System.arraycopy(model.vendorOperations, 0, ops, STANDARD_OPERATIONS.length, model.vendorOperations.length);
        int[] propCodes = new int[props.size()];
        int i = 0;
        for (int c : props.keySet()) {
            propCodes[i++] = c;
        }
        return new PtpData().u16(100).u32(model.vendorExtensionId).u16(100).str(model.vendorExtensionDesc).u16(0)
                .u16s(ops).u16s(EVENT_OBJECT_ADDED, EVENT_OBJECT_REMOVED).u16s(propCodes)
                .u16s(CameraCard.FORMAT_EXIF_JPEG, model.videoFormat)
                .u16s(CameraCard.FORMAT_EXIF_JPEG, CameraCard.FORMAT_JFIF, model.videoFormat)
                .str(model.manufacturer).str(model.model).str("1.0.0").str(serialNumber);
    }

    private PtpData storageInfo() {
        File folder = card.folder;
        long free = folder.getUsableSpace();
        int count = card.handles().length;
        long average = count == 0 ? 0 : card.sizeOfObjects() / count;
        long freeImages = average == 0 ? 0xFFFFFFFFL : Math.min(free / average, 0xFFFFFFFEL);
        // removable RAM, generic hierarchical file system, read-write
        return new PtpData().u16(0x0004).u16(0x0002).u16(0x0000).u64(folder.getTotalSpace()).u64(free)
                .u32(freeImages).str("SD").str(card.label);
    }

    private PtpData objectInfo(CameraCard.Entry entry) {
        JpegFile jpeg = entry.facts();
        int thumbFormat = jpeg.thumbnail == null ? 0 : CameraCard.FORMAT_JFIF;
        int thumbSize = jpeg.thumbnail == null ? 0 : jpeg.thumbnail.length;
        return new PtpData().u32(CameraCard.STORAGE_ID).u16(formatOf(entry))
                .u16(entry.isProtected() ? 1 : 0).u32(entry.file.length()).u16(thumbFormat).u32(thumbSize)
                .u32(jpeg.thumbWidth).u32(jpeg.thumbHeight).u32(jpeg.width).u32(jpeg.height).u32(24)
                .u32(0).u16(0).u32(0).u32(0)
                .str(entry.file.getName()).str(jpeg.captureDate).str(jpeg.modificationDate).str("");
    }

    /** A photo is an EXIF JPEG; a clip has the make's video format. */
    private int formatOf(CameraCard.Entry entry) {
        return entry.isVideo() ? model.videoFormat : CameraCard.FORMAT_EXIF_JPEG;
    }

    private static final class Reply {
        int code = OK;
        int[] params = new int[0];
        Transfer data;

        void data(PtpData payload) {
            data = new Transfer(payload.toByteArray());
        }
    }

    /**
     * One container on its way to the host: a head of bytes and, for object data, a region of a file read as the
     * host asks for it.
     */
    static final class Transfer {
        byte[] head;
        final File file;
        final long fileOffset;
        final long fileLength;
        long position;
        RandomAccessFile raf;

        Transfer(byte[] bytes) {
            this(bytes, null, 0, 0);
        }

        Transfer(byte[] head, File file, long fileOffset, long fileLength) {
            this.head = head;
            this.file = file;
            this.fileOffset = fileOffset;
            this.fileLength = fileLength;
        }

        long length() {
            return head.length + fileLength;
        }

        boolean done() {
            return position >= length();
        }

        int read(byte[] buffer, int offset, int length) {
            int count = (int) Math.min(length, length() - position);
            int done = 0;
            if (position < head.length) {
                done = (int) Math.min(count, head.length - position);
                System.arraycopy(head, (int) position, buffer, offset, done);
            }
            try {
                while (done < count) {
                    if (raf == null) {
                        raf = new RandomAccessFile(file, "r");
                    }
                    raf.seek(fileOffset + position + done - head.length);
                    int n = raf.read(buffer, offset + done, count - done);
                    if (n < 0) {
                        break;
                    }
                    done += n;
                }
            } catch (IOException e) {
                close();
            }
            position += done;
            if (done < count) {
                // the file shrank under the transfer: the container ends short, as a cut transfer does
                position = length();
            }
            return done;
        }

        void close() {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
                raf = null;
            }
        }
    }
}
