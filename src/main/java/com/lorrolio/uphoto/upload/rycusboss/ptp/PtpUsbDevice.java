/*
 * Wraps an Android USB device and its open connection for PTP-style transfers. The constructor
 * stores both and runs configureEndpoints, which logs the descriptors, picks one interface,
 * records its bulk-in, bulk-out and optional interrupt-in endpoints, and sets status to OK or
 * ERROR. Every bulk read and write, and each channel opener, first calls claimInterface, which
 * also requires status OK, so nothing transfers until configuration has succeeded. drainChannel
 * discards pending data from the bulk and interrupt endpoints, and closeConnection releases the
 * interface and nulls the connection under lock. Static helpers decide whether a device is treated
 * as a camera or a card reader and turn descriptor codes into log text.
 */
package com.lorrolio.uphoto.upload.rycusboss.ptp;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import app.media.ByteUtil;
import app.media.CameraConnectLogger;
import app.upload.UploadPipeline;
import camera.command.PtpCommand;

import com.lorrolio.uphoto.upload.enums.UploadType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Ptp related usb device.
 */
public class PtpUsbDevice {
    /**
     * Returned by the transfer wrappers when the claim fails, the requested range does not fit the
     * buffer, or the received length differs from the expected one; readInterrupt uses 0, not
     * this, for a closed connection.
     */
    public static final int INVALID_RESULT = -1;
    /**
     * Set to 3 or 2 only when configureEndpoints succeeds, depending on whether an interrupt-in
     * endpoint was found; it stays 0 otherwise.
     */
    public int endpointCount = 0;

    public UsbDevice device;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint bulkInEndpoint;
    public UsbEndpoint bulkOutEndpoint;
    /**
     * Null when the chosen interface has no interrupt-in endpoint; drainChannel and readInterrupt
     * check for that.
     */
    public UsbEndpoint interruptEndpoint; // Controlling Endpoint
    /**
     * Only configureEndpoints sets OK, and claimInterface returns true only for OK, so an
     * INITIALIZING or ERROR device makes every transfer wrapper fail.
     */
    public PtpDeviceStatus status = PtpDeviceStatus.INITIALIZING;
    /**
     * Guards the assignment, closing and open check of connection; the transfer methods read
     * connection without taking it.
     */
    public final Object lock = new Object();

    public enum PtpDeviceStatus {
        INITIALIZING, OK, ERROR
    }

    /**
     * Null arguments mark the device ERROR and leave device and connection unassigned, so the
     * null-guarded getters fall back to 0 or a placeholder name.
     */
    public PtpUsbDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null) {
            status = PtpDeviceStatus.ERROR;
            return;
        }
        this.device = device;
        synchronized (lock) {
            this.connection = connection;
        }

        // Must run after connection is assigned, because configureEndpoints returns without doing
        // anything while connection is null.
        configureEndpoints();
    }

    /** 一个 USB 设备的连接角色。 */
    public enum ConnectionRole {
        /** 按相机连接。 */
        CAMERA,
        /** 按读卡器连接。 */
        SDCARD_READER,
    }

    /**
     * =========== USB 授权分流 ===========
     *
     * <ol>
     *   <li>已有 OTG 页面、VID 命中已知相机或有 PTP 接口 → {@link ConnectionRole#CAMERA}。</li>
     *   <li>已有读卡器页面、VID 命中已知读卡器、有 MASS_STORAGE(0x08) 接口或上传类型为 SDCARD
     *       → {@link ConnectionRole#SDCARD_READER}。</li>
     *   <li>上述特征均未识别时：默认相机。</li>
     * </ol>
     */
    public static ConnectionRole resolveConnectionRole(UsbDevice device) {
        // A null device gets the default camera role rather than an exception.
        if (device == null) return ConnectionRole.CAMERA;

        UploadPipeline pipeline = UploadPipeline.getInstance();

        // Camera checks run before card-reader checks, so a device with a known camera VID or a
        // PTP interface is a camera even if it also has a mass-storage interface or the upload
        // type is SDCARD.
        if (pipeline.isRegisteredClassesTwoAvailable()
                || PtpDeviceChecker.isCameraVendor(device.getVendorId())
                || hasPtpInterface(device)) {
            KLog.debug("USB授权分流: 相机, VID=0x" + Integer.toHexString(device.getVendorId())
                    + ", hasOtgActivity=" + pipeline.isRegisteredClassesTwoAvailable());
            return ConnectionRole.CAMERA;
        }

        if (pipeline.isRegisteredClassesThreeAvailable()
                || PtpDeviceChecker.isSdCardVendor(device.getVendorId())
                || hasMassStorageInterface(device)
                || pipeline.getUploadType() == UploadType.SDCARD) {
            KLog.debug("USB授权分流: 读卡器, VID=0x" + Integer.toHexString(device.getVendorId())
                    + ", hasSdCardActivity=" + pipeline.isRegisteredClassesThreeAvailable());
            return ConnectionRole.SDCARD_READER;
        }

        // 特征未识别：按上传类型作出选择
        if (pipeline.getUploadType() == UploadType.OTG) {
            // Both this branch and the fallthrough return CAMERA; the OTG case differs only in
            // skipping the warning.
            return ConnectionRole.CAMERA;
        }

        KLog.warn("USB授权分流: 未能识别设备类型, 默认按相机连接");
        return ConnectionRole.CAMERA;
    }

    /** 枚举接口是否为 Mass Storage (class 08)。 */
    public static boolean hasMassStorageInterface(UsbDevice device) {
        if (device == null) return false;
        // Returns on the first interface of class mass storage; a device with no interfaces yields
        // false.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        return false;
    }

    /** 枚举接口是否为 PTP (class 06, subclass 01, protocol 01)。 */
    public static boolean hasPtpInterface(UsbDevice device) {
        if (device == null) return false;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            // All three values must match, so an interface with class 6, subclass 1 but protocol 2
            // does not count as PTP here.
            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE
                    && iface.getInterfaceSubclass() == 0x01
                    && iface.getInterfaceProtocol() == 0x01) {
                return true;
            }
        }
        return false;
    }

    /** 占用接口。@return true 占用成功且设备状态为 OK */
    public boolean claimInterface() {
        // Returns false while no interface has been chosen, which is the case after a failed or
        // skipped configureEndpoints or after closeConnection nulls the connection.
        if (connection != null && usbInterface != null) {
            // Passing true asks Android to detach any kernel driver bound to the interface so the
            // claim can succeed; this runs again on every transfer call.
            final boolean claimed = connection.claimInterface(usbInterface, true);
            if (!claimed) {
                CameraConnectLogger.logDebug("USB 接口占用 | Failed to claim interface id=" + usbInterface.getId()
                        + ", class=" + usbInterface.getInterfaceClass());
                KLog.debug("Failed to claim interface: " + usbInterface);
                return false;
            }
            // A successful claim still reports failure unless configuration marked the device OK.
            return status == PtpDeviceStatus.OK;
        }
        return false;
    }

    /**
     * Dump 完整 USB 协议信息到日志: 厂商/产品/VID/PID/协议描述/设备类/接口/端点
     * <p>
     * 在 configureEndpoints() 开头调用，覆盖所有协议类型（PTP/MTP/MassStorage/未知协议 等）。
     */
    public final void logDeviceInfo() {
        // Dereferences device and connection without null checks; configureEndpoints calls it only
        // after confirming both are non-null.
        String usbVersion = device.getVersion();

        KLog.debug("======== USB 协议信息 ========");
        KLog.debug("手机: " + android.os.Build.BRAND + " " + android.os.Build.MODEL
                + ", Android " + android.os.Build.VERSION.RELEASE);
        KLog.debug("外设: " + device.getDeviceName() + ", VID=0x" + Integer.toHexString(device.getVendorId())
                + ", PID=0x" + Integer.toHexString(device.getProductId())
                + ", 制造商=" + device.getManufacturerName()
                + ", 产品=" + device.getProductName());
        KLog.debug("USB版本=" + usbVersion + ", 配置数=" + device.getConfigurationCount()
                + ", 设备类=" + deviceClassName(device.getDeviceClass())
                + ", 子类=0x" + Integer.toHexString(device.getDeviceSubclass())
                + ", 协议=0x" + Integer.toHexString(device.getDeviceProtocol())
                + ", 连接fd=" + connection.getFileDescriptor());

        // The insertion-ordered set drops repeated descriptions, so two PTP interfaces are listed
        // once, in the order first seen.
        Set<String> protocolTypes = new LinkedHashSet<>();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            int ifaceClass = iface.getInterfaceClass();
            int ifaceSub = iface.getInterfaceSubclass();
            int ifaceProto = iface.getInterfaceProtocol();

            String protocolDesc = describeInterface(ifaceClass, ifaceSub, ifaceProto);
            protocolTypes.add(protocolDesc);

            KLog.debug("  接口[" + i + "]: id=" + iface.getId()
                    + ", 类=" + deviceClassName(ifaceClass)
                    + ", 子类=0x" + Integer.toHexString(ifaceSub)
                    + ", 协议=0x" + Integer.toHexString(ifaceProto)
                    + " => " + protocolDesc
                    + ", 端点数=" + iface.getEndpointCount());

            for (int j = 0; j < iface.getEndpointCount(); j++) {
                UsbEndpoint ep = iface.getEndpoint(j);
                KLog.debug("    端点[" + j + "]: 地址=0x" + Integer.toHexString(ep.getAddress())
                        + ", " + directionName(ep.getDirection())
                        + ", " + transferTypeName(ep.getType())
                        + ", maxPacket=" + ep.getMaxPacketSize()
                        + ", interval=" + ep.getInterval());
            }
        }

        KLog.debug("外设支持的协议: " + String.join(", ", protocolTypes));
        KLog.debug("==============================");
    }

    /**
     * Turns an interface class triple into a readable label. For example class 6, subclass 1,
     * protocol 3 matches neither PTP nor MTP and falls through to deviceClassName, giving
     * "STILL_IMAGE(0x06)".
     */
    public static String describeInterface(int ifaceClass, int ifaceSub, int ifaceProto) {
        if (ifaceClass == 0x06 && ifaceSub == 0x01) {
            if (ifaceProto == 0x01) return "PTP (Picture Transfer Protocol)";
            if (ifaceProto == 0x02) return "MTP (Media Transfer Protocol)";
        }
        if (ifaceClass == 0x08) {
            return "Mass Storage (U盘/读卡器)";
        }
        if (ifaceClass == 0xFF) {
            return "Vendor Specific (厂商自定义, 常见于相机 PTP)";
        }
        if (ifaceClass == 0x00) {
            return "Per-Interface (协议由接口描述符决定)";
        }
        return deviceClassName(ifaceClass);
    }

    public static String directionName(int direction) {
        // Any value other than the IN constant is reported as OUT.
        return direction == UsbConstants.USB_DIR_IN ? "IN" : "OUT";
    }

    public static String transferTypeName(int type) {
        switch (type) {
            case UsbConstants.USB_ENDPOINT_XFER_CONTROL:     return "CONTROL";
            case UsbConstants.USB_ENDPOINT_XFER_BULK:        return "BULK";
            case UsbConstants.USB_ENDPOINT_XFER_INT:         return "INTERRUPT";
            case UsbConstants.USB_ENDPOINT_XFER_ISOC:        return "ISOCHRONOUS";
            // Other values print in lowercase unpadded hex, e.g. 0x1a gives "UNKNOWN(0x1a)".
            default:                                         return "UNKNOWN(0x" + Integer.toHexString(type) + ")";
        }
    }

    public static String deviceClassName(int cls) {
        switch (cls) {
            case UsbConstants.USB_CLASS_PER_INTERFACE:    return "PER_INTERFACE(0x00)";
            case UsbConstants.USB_CLASS_AUDIO:            return "AUDIO(0x01)";
            case UsbConstants.USB_CLASS_COMM:             return "COMM(0x02)";
            case UsbConstants.USB_CLASS_HID:              return "HID(0x03)";
            case UsbConstants.USB_CLASS_PHYSICA:          return "PHYSICAL(0x05)";
            case UsbConstants.USB_CLASS_STILL_IMAGE:      return "STILL_IMAGE(0x06)";
            case UsbConstants.USB_CLASS_PRINTER:          return "PRINTER(0x07)";
            case UsbConstants.USB_CLASS_MASS_STORAGE:     return "MASS_STORAGE(0x08)";
            case UsbConstants.USB_CLASS_HUB:              return "HUB(0x09)";
            case UsbConstants.USB_CLASS_CDC_DATA:         return "CDC_DATA(0x0A)";
            case UsbConstants.USB_CLASS_CSCID:            return "SMART_CARD(0x0B)";
            case UsbConstants.USB_CLASS_CONTENT_SEC:      return "CONTENT_SEC(0x0D)";
            case UsbConstants.USB_CLASS_VIDEO:            return "VIDEO(0x0E)";
            case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER: return "WIRELESS(0xE0)";
            case UsbConstants.USB_CLASS_MISC:             return "MISC(0xEF)";
            case UsbConstants.USB_CLASS_APP_SPEC:         return "APP_SPEC(0xFE)";
            case UsbConstants.USB_CLASS_VENDOR_SPEC:      return "VENDOR_SPEC(0xFF)";
            default:
                // Unlisted classes print in lowercase unpadded hex, e.g. 0x11 gives
                // "UNKNOWN(0x11)".
                return "UNKNOWN(0x" + Integer.toHexString(cls) + ")";
        }
    }

    /**
     * Blocks until a queued UsbRequest completes or the timeout elapses; the completed request is
     * discarded, and the timeout surfaces as TimeoutException.
     */
    public void waitRequest(long timeout) throws TimeoutException {
        connection.requestWait(timeout);
    }

    /**
     * Reads into buf from index 0 with no expected length, so any non-negative count is returned
     * as is.
     */
    public int readBulk(byte[] buf, int length, int timeout) {
        return readBulkExpecting(buf, length, timeout, null);
    }

    public int readBulkAt(byte[] buf, int offset, int length, int timeout) {
        return bulkInTransfer(buf, offset, length, timeout, null);
    }

    /**
     * Order matters: the claim is checked first, then the range, and only then is the bulk-in
     * transfer issued. For example, with a 512-byte buffer, offset 500 and length 20 give 520 >
     * 512, so -1 is returned without touching USB.
     */
    public int bulkInTransfer(byte[] buf, int offset, int length, int timeout, Integer expectedLength) {
        if (!claimInterface()) return INVALID_RESULT;
        if (offset < 0 || length < 0 || offset + length > buf.length) return INVALID_RESULT;
        int len = connection.bulkTransfer(bulkInEndpoint, buf, offset, length, timeout);
        // A length mismatch returns -1 even though bytes were already copied into buf. For
        // example, expecting 12 and receiving 8 gives -1, while negative transfer errors pass
        // through unchanged.
        if (expectedLength != null && len >= 0 && !expectedLength.equals(len)) {
            return INVALID_RESULT;
        }
        return len;
    }

    public int readBulkExpecting(byte[] buf, int length, int timeout, Integer expectedLength) {
        return bulkInTransfer(buf, 0, length, timeout, expectedLength);
    }

    /**
     * No range check here; the bulkTransfer result (bytes sent or a negative error) is returned
     * directly.
     */
    public int writeBulk(byte[] buf, int length, int timeout) {
        if (!claimInterface()) return INVALID_RESULT;
        return connection.bulkTransfer(bulkOutEndpoint, buf, length, timeout);
    }

    /**
     * Reads and discards data in two phases: bulk-in until three empty reads in a row, then the
     * interrupt endpoint until three empty reads in a row. Requires a configured bulk-in endpoint,
     * because the buffer size comes from its max packet size.
     */
    public void drainChannel(PtpCommand command) {
        KLog.error("清理会话通道，command.name: " + command.getClass().getSimpleName());
        long drainStart = System.currentTimeMillis();
        // One buffer of the bulk-in max packet size is reused for both phases; its contents are
        // never parsed, so the byte order has no effect.
        final ByteBuffer packet = ByteBuffer.allocate(getBulkInPacketSize()).order(ByteOrder.LITTLE_ENDIAN);
        int bulkEmptyRound = 0;
        int bulkNonEmptyStreak = 0;
        int bulkReadCount = 0;
        int bulkTimeout = 20;

        do {
            packet.rewind();
            // Goes through claimInterface; if the claim fails this returns -1, which counts as an
            // empty read, so the loop ends after three rounds.
            int rc = readBulkExpecting(packet.array(), packet.capacity(), bulkTimeout, null);
            bulkReadCount++;
            if (rc > 0) {
                bulkEmptyRound = 0;
                bulkNonEmptyStreak++;

                // 读取满 200 次后超时降为 5ms; 连续 5 次有数据则降为 10ms
                if (bulkReadCount >= 200 && bulkTimeout > 5) {
                    // Timeouts shrink while data keeps coming. For example, after five reads with
                    // data in a row, 20 ms drops to 10 ms, and once 200 reads have been made in
                    // total it drops to 5 ms. bulkReadCount never resets, so past 200 any read
                    // with data sets 5 ms again.
                    bulkTimeout = 5;
                } else if (bulkNonEmptyStreak >= 5 && bulkTimeout > 10) {
                    bulkTimeout = 10;
                }

                // Throttles logging to the first three reads and every 200th.
                if (bulkReadCount <= 3 || bulkReadCount % 200 == 0) {
                    KLog.warn("清除会话通道：丢弃读取的数据 " + rc + " B (第" + bulkReadCount + "次, 超时=" + bulkTimeout + "ms)");
                }
                if (bulkReadCount == 200 || bulkReadCount == 500 || bulkReadCount == 1000) {
                    KLog.warn("清除会话通道：已清理 " + bulkReadCount + " 次，通道中仍有数据，继续清理...");
                }
            } else {
                // Any read with data resets this count, so the phase ends only after three
                // consecutive empty or failed reads.
                bulkEmptyRound++;
                bulkNonEmptyStreak = 0;
                // 空读后超时恢复为初始 20ms
                bulkTimeout = 20;
            }
            // Bulk EP 连续 3 次空读后转入中断 EP 清理
        } while (bulkEmptyRound < 3);

        // 通道静默: 中断 EP 连 3 次空才真正结束
        int emptyRound = 0;
        // The interrupt phase reads the endpoint directly with a fixed 15 ms timeout, bypassing
        // claimInterface.
        int interruptReadCount = 0;
        do {
            packet.rewind();
            // With no interrupt endpoint or no connection, rc is 0, so the loop runs exactly three
            // times without any I/O.
            int rc = interruptEndpoint != null && connection != null
                    ? connection.bulkTransfer(interruptEndpoint, packet.array(), packet.capacity(), 15)
                    : 0;
            interruptReadCount++;
            if (rc > 0) {
                emptyRound = 0;
                if (interruptReadCount <= 3) {
                    KLog.warn("清除会话通道：丢弃中断读取数据 " + rc + " B (第" + interruptReadCount + "次)");
                }
            } else {
                emptyRound++;
            }
        } while (emptyRound < 3);

        long drainCost = System.currentTimeMillis() - drainStart;
        KLog.warn("清理会话通道完成，耗时: " + drainCost + "ms (Bulk: " + bulkReadCount + "次, Interrupt: " + interruptReadCount + "次)");
    }

    /**
     * Releases the interface before closing, then nulls the connection so a second call does
     * nothing. The endpoints, usbInterface and status keep their values, but claimInterface fails
     * from then on because connection is null.
     */
    public void closeConnection() {
        synchronized (lock) {
            if (connection != null) {
                if (usbInterface != null) {
                    connection.releaseInterface(usbInterface);
                }
                connection.close();
                connection = null;
                KLog.debug("usbDeviceConnection.close()");
            }
        }
    }

    /**
     * creates a channel of type simple usb bulk transmission.
     *
     * @return the corresponding channel or null on failure.
     */
    public UsbChannel openBulkChannel() {
        // Returns null when the claim fails; otherwise the new channel is opened on the current
        // connection and the bulk-in endpoint.
        if (claimInterface()) {
            UsbBulkChannel channel = new UsbBulkChannel();
            channel.open(connection, bulkInEndpoint);
            return channel;
        }
        return null;
    }

    /**
     * Same as openBulkChannel, but the channel is opened on interruptEndpoint.
     */
    public UsbChannel openInterruptChannel() {
        if (claimInterface()) {
            UsbBulkChannel channel = new UsbBulkChannel();
            channel.open(connection, interruptEndpoint);
            return channel;
        }
        return null;
    }

    public int getEndpointCount() {
        return endpointCount;
    }

    /**
     * Requires successful configuration; the bulk endpoints are assigned only when
     * configureEndpoints reaches OK.
     */
    public int getBulkInPacketSize() {
        return bulkInEndpoint.getMaxPacketSize();
    }

    public int getBulkOutPacketSize() {
        return bulkOutEndpoint.getMaxPacketSize();
    }

    public int getProductId() {
        // Returns 0 when the constructor received a null device.
        if (null != device) {
            return device.getProductId();
        }
        return 0;
    }

    public String getProductName() {
        return device.getProductName();
    }

    public UsbDevice getDevice() {
        return device;
    }

    public UsbDeviceConnection getConnection() {
        return connection;
    }

    public int getVendorId() {
        if (null != device) {
            return device.getVendorId();
        }
        return 0;
    }

    public String getManufacturerName() {
        if (null != device) {
            return device.getManufacturerName();
        } else {
            return "Unknown Device";
        }
    }

    /**
     * 配置端点。
     * <ul>
     * <li>1、优先选择第一个有 3 个端点的接口</li>
     * <li>2、没有时选择第一个有 2 个端点的接口</li>
     * <li>3、所选接口必须有 Bulk-In、Bulk-Out，INT-In 可选</li>
     * </ul>
     */
    public final void configureEndpoints() {
        // Returns without changing status, so a device constructed normally cannot reach this with
        // nulls; a direct later call after closeConnection is ignored.
        if (device == null || connection == null) {
            return;
        }

        logDeviceInfo();

        final int count = device.getInterfaceCount();
        UsbInterface fallbackInterface = null;   // 2 个端点的接口
        UsbInterface preferInterface = null;     // 3 个端点的接口

        // The first 3-endpoint interface wins at once, and the first 2-endpoint interface is kept
        // as a fallback; other counts are ignored. For example, interfaces with 2, 1 and 3
        // endpoints pick index 2, and interfaces with 2 and 2 pick index 0.
        for (int i = 0; i < count; i++) {
            UsbInterface intf = device.getInterface(i);
            final int endpointCount = intf.getEndpointCount();
            if (endpointCount == 3) {
                preferInterface = intf;
                break;
            } else if (endpointCount == 2 && fallbackInterface == null) {
                fallbackInterface = intf;
            }
        }

        UsbInterface chosenInterface = preferInterface != null ? preferInterface : fallbackInterface;

        if (chosenInterface == null) {
            KLog.debug("No suitable interface found on device: " + device);
            status = PtpDeviceStatus.ERROR;
            return;
        }

        UsbEndpoint bulkIn = null;
        UsbEndpoint bulkOut = null;
        UsbEndpoint intIn = null;

        // If the interface has several endpoints of the same kind, the last one scanned is kept;
        // interrupt-out endpoints are ignored.
        for (int i = 0; i < chosenInterface.getEndpointCount(); i++) {
            final UsbEndpoint ep = chosenInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkIn = ep;
                } else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    bulkOut = ep;
                }
            } else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    intIn = ep;
                }
            }
        }

        // On failure, the endpoint fields and usbInterface keep their earlier values, which are
        // null on the first run.
        if (bulkIn == null || bulkOut == null) {
            status = PtpDeviceStatus.ERROR;
            KLog.debug("Endpoints are not available on device: " + device);
            return;
        }

        // Fields are assigned only after both required bulk endpoints are found, so OK always
        // comes with non-null bulk endpoints.
        bulkInEndpoint = bulkIn;
        bulkOutEndpoint = bulkOut;
        interruptEndpoint = intIn;
        usbInterface = chosenInterface;
        // Derived from whether an interrupt-in endpoint was found, not from the interface's
        // endpoint count; a 3-endpoint interface without interrupt-in gives 2.
        endpointCount = (interruptEndpoint != null) ? 3 : 2;

        status = PtpDeviceStatus.OK;
        KLog.debug("Initialized interface (" + chosenInterface + ") with " + chosenInterface.getEndpointCount()
                + " endpoints on device " + device);
    }

    /**
     * Returns 0 for a closed connection and -1 when there is no interrupt endpoint. Otherwise it
     * retries while transfers return 0 and the claim succeeds, returning the first non-zero result
     * (data length or negative error), or 0 if a claim fails.
     */
    public int readInterrupt(byte[] buf, int length, int timeout) {
        if (connection == null) {
            KLog.debug("interruptInput stopped because connection closed.");
            return 0;
        }
        if (interruptEndpoint == null) {
            return INVALID_RESULT;
        }
        int result = 0;
        while (result == 0 && claimInterface()) {
            result = connection.bulkTransfer(interruptEndpoint, buf, length, timeout);
            if (result > 0) {
                KLog.debug("Received interrupt data. Length: " + result + " Data: "
                        + ByteUtil.toHexString(buf, 0, result));
            }
        }
        return result;
    }

    /**
     * Reads connection under the same lock closeConnection uses, so it reflects a completed close.
     */
    public boolean isOpen() {
        synchronized (lock) {
            return connection != null;
        }
    }

}
