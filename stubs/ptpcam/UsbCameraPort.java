/*
 * Part of the USB camera stand-in (see CardCamera): the camera's USB face for android.hardware.usb. It builds the
 * UsbDevice the host lists (the make's vendor/product ids and names, one configuration with the still-image
 * interface: class 6, subclass 1, protocol 1 (PTP), bulk-IN 0x81, bulk-OUT 0x02 and interrupt-IN 0x83) and keeps
 * which camera is plugged in under which device name, so that the host's connection to that device reaches it.
 */
package ptpcam;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.IBinder;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UsbCameraPort {
    public static final int BULK_IN = 0x81;
    public static final int BULK_OUT = 0x02;
    public static final int INTERRUPT_IN = 0x83;
    public static final int MAX_PACKET_SIZE = 512;
    public static final int INTERRUPT_PACKET_SIZE = 64;

    private static final Map<String, CardCamera> PLUGGED = new ConcurrentHashMap<>();
    private static int nextAddress = 2;

    private UsbCameraPort() {
    }

    /** Plugs the camera in: returns the UsbDevice the host's UsbManager is to list. */
    public static synchronized UsbDevice plug(CardCamera camera) {
        String name = String.format("/dev/bus/usb/001/%03d", nextAddress++);
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new Parcelable[]{
                new UsbEndpoint(BULK_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET_SIZE, 0),
                new UsbEndpoint(BULK_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET_SIZE, 0),
                new UsbEndpoint(INTERRUPT_IN, UsbConstants.USB_ENDPOINT_XFER_INT, INTERRUPT_PACKET_SIZE, 16)});
        // bus-powered, 100 mA (in 2 mA units)
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{ptp});
        CameraModel model = camera.model;
        UsbDevice device = new UsbDevice.Builder(name, model.vendorId, model.productId,
                UsbConstants.USB_CLASS_PER_INTERFACE, 0, 0, model.manufacturer, model.productName, "2.00",
                new UsbConfiguration[]{configuration}, camera.serialNumber, false, false, false, false, false)
                .build(new IUsbSerialReader() {
                    @Override
                    public String getSerial(String packageName) {
                        return camera.serialNumber;
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
        PLUGGED.put(name, camera);
        return device;
    }

    /** Pulls the cable: the device is gone and the camera forgets its session. */
    public static void unplug(UsbDevice device) {
        CardCamera camera = PLUGGED.remove(device.getDeviceName());
        if (camera != null) {
            camera.reset();
        }
    }

    /** The camera plugged in as this device, or null. */
    public static CardCamera cameraAt(UsbDevice device) {
        return device == null ? null : PLUGGED.get(device.getDeviceName());
    }
}
