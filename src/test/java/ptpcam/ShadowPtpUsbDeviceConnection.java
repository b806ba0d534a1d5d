/*
 * Host side of the USB camera stand-in (see ptpcam.CardCamera): Robolectric's UsbDeviceConnection, whose transfers
 * reach the camera plugged in as the connection's device (UsbCameraPort). Bulk transfers on the camera's bulk-OUT,
 * bulk-IN and interrupt-IN endpoints go to the camera as the kernel would send them; a closed connection or a device
 * that isn't a plugged-in camera fails every transfer (-1), as a gone device does. Closing the connection lets the
 * camera go: it drops what it was sending and its session.
 * Installed with @Config(shadows = {ShadowPtpUsbDeviceConnection.class, ShadowPtpMtpDevice.class,
 * ShadowPtpUsbManager.class}).
 */
package ptpcam;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class ShadowPtpUsbDeviceConnection {
    @RealObject
    private UsbDeviceConnection realConnection;
    private volatile boolean closed;

    /** The camera at the other end, or null once the connection is closed or the cable pulled. */
    public CardCamera camera() {
        if (closed) {
            return null;
        }
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return UsbCameraPort.cameraAt(device);
    }

    public UsbDevice device() {
        return ReflectionHelpers.getField(realConnection, "mDevice");
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return camera() != null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return camera() != null;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        CardCamera camera = camera();
        if (camera == null || buffer == null || offset < 0 || length < 0 || offset + length > buffer.length) {
            return -1;
        }
        switch (endpoint.getAddress()) {
            case UsbCameraPort.BULK_OUT:
                return camera.writeBulk(buffer, offset, length);
            case UsbCameraPort.BULK_IN:
                return camera.readBulk(buffer, offset, length, timeout);
            case UsbCameraPort.INTERRUPT_IN:
                return camera.readInterrupt(buffer, offset, length, timeout);
            default:
                return -1;
        }
    }

    /** The device's number (bus * 1000 + address, from /dev/bus/usb/BBB/DDD) stands in for its file's descriptor. */
    @Implementation
    protected int getFileDescriptor() {
        if (closed) {
            return -1;
        }
        String[] parts = device().getDeviceName().split("/");
        return Integer.parseInt(parts[parts.length - 2]) * 1000 + Integer.parseInt(parts[parts.length - 1]);
    }

    @Implementation
    protected void close() {
        CardCamera camera = camera();
        closed = true;
        if (camera != null) {
            camera.reset();
        }
    }
}
