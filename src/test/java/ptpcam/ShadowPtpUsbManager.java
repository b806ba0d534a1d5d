/*
 * Host side of the USB camera stand-in (see ptpcam.CardCamera): Robolectric's UsbManager, which lists attached
 * devices and their permissions, also answers a permission request as the system does once the user has chosen:
 * the app's PendingIntent is sent with the device and EXTRA_PERMISSION_GRANTED (what was granted on attach).
 */
package ptpcam;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowPtpUsbManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
        Intent result = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device));
        try {
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0, result);
        } catch (PendingIntent.CanceledException ignored) {
            // the app withdrew its request
        }
    }
}
