/*
 * Host side of the USB camera stand-in (see ptpcam.CardCamera): plugs a camera into Robolectric's USB host as the
 * system does when a camera is attached over OTG: the UsbManager lists the device (with or without the user's
 * permission) and ACTION_USB_DEVICE_ATTACHED is broadcast; detaching removes it and broadcasts
 * ACTION_USB_DEVICE_DETACHED. A run attaches one with the system properties ptpcam.folder (the card's folder) and
 * ptpcam.model (canon, nikon, sony, fujifilm, lumix; canon by default), see attachFromSystemProperties.
 */
package ptpcam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.util.Locale;

public final class UsbCameraAttach {
    private UsbCameraAttach() {
    }

    public static UsbDevice attach(Context context, CameraModel model, File folder, boolean permission) {
        UsbDevice device = UsbCameraPort.plug(new CardCamera(model, folder));
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    public static void detach(Context context, UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).removeUsbDevice(device);
        UsbCameraPort.unplug(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Attaches the camera that -Dptpcam.folder names (with permission), or nothing when it is not set. */
    public static UsbDevice attachFromSystemProperties(Context context) {
        String folder = System.getProperty("ptpcam.folder");
        if (folder == null || folder.isEmpty()) {
            return null;
        }
        String model = System.getProperty("ptpcam.model", "canon").toUpperCase(Locale.ROOT);
        return attach(context, CameraModel.valueOf(model), new File(folder), true);
    }
}
