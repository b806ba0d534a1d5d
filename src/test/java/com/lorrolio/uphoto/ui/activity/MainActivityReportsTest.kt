/*
 * Drives the main screen from start-up through a login, a USB card reader's attach and detach, and
 * a Canon camera session, and checks after each step that the matching report reached the backend
 * rule. The report helper polls the backend's recorded reports until one with the given path, and
 * optionally a matching predicate, appears, so each assertion waits for uploads that finish later.
 * The card reader is added to the shadow USB manager before its attach broadcast and removed
 * before its detach broadcast. It is gone before the camera attaches.
 */
package com.lorrolio.uphoto.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Environment
import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity
import com.lorrolio.uphoto.upload.CameraService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import ptpcam.CameraModel
import ptpcam.ShadowPtpContextImpl
import ptpcam.ShadowPtpMtpDevice
import ptpcam.ShadowPtpUsbDeviceConnection
import ptpcam.ShadowPtpUsbManager
import ptpcam.UsbCameraAttach
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** The start-up device report, the login statistics, and the card-reader and camera reports reach the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPtpUsbDeviceConnection::class, ShadowPtpMtpDevice::class, ShadowPtpUsbManager::class,
    ShadowPtpContextImpl::class])
class MainActivityReportsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun startUpLoginCardReaderAndCameraReportsReachTheBackend() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Registers the data directory with 1 shl 20 (1,048,576) blocks, of which 1 shl 19
        // (524,288) are free and available, so storage queries there see half the space free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        server.addUser("13900000007", "secret07")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Build.MODEL, report("srv/appPhoneModel")["model"])

        // a free user logs in: the login is reported with its VIP level
        JobSteps.login("13900000007", "secret07")
        // The predicate picks the LOGIN event out of the other app-stat pushes; the VIP level must
        // arrive as the string "0", since an integer would not equal it.
        assertEquals("0", report("um/app-stat/push") { it["event"] == "LOGIN" }["vipVersion"])

        // the camera service the main screen starts after the login, run as the system runs it
        JobSteps.startedService(CameraService::class.java).startCommand(0, 1)
        val usb = app.getSystemService(Context.USB_SERVICE) as UsbManager
        val reader = cardReader()
        // Adds the reader with permission already granted, before the attach broadcast announces
        // it.
        shadowOf(usb).addOrUpdateUsbDevice(reader, true)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, reader))
        assertEquals("USB3.0 Card Reader", report("srv/appVendor")["productName"])
        shadowOf(usb).removeUsbDevice(reader)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, reader))

        // a Canon camera: its session opens the connection-status screen
        UsbCameraAttach.attach(app, CameraModel.CANON, tmp.newFolder("card"), true)
        // Peeking, not popping, leaves the started intent queued for the next line to take.
        idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == CameraConnectStatusActivity::class.java.name }
        JobSteps.started(main, CameraConnectStatusActivity::class.java)
        assertEquals("Canon EOS stand-in", report("srv/cameraInfoCollection")["cameraModel"])
    }

    /** The first report of the path (that [test] accepts) the backend keeps, once it has come. */
    private fun report(path: String, test: (Map<String, Any?>) -> Boolean = { true }): Map<String, Any?> {
        // Polls until a matching report exists, then returns the first match in the backend's list
        // order; the same filter is applied in both scans.
        idleUntil { server.reports().any { it["path"] == path && test(it) } }
        return server.reports().first { it["path"] == path && test(it) }
    }

    /** A USB card reader: a card-reader maker's vendor id and one mass-storage interface. */
    private fun cardReader(): UsbDevice {
        // Interface 0, alternate setting 0: mass-storage class with subclass 6 (SCSI transparent
        // command set) and protocol 80 (0x50, bulk-only transport), the standard USB values for
        // such storage.
        val storage = UsbInterface(0, 0, "Mass Storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80)
        // Configuration 1 holds only the storage interface. Its attributes are 0x80, the bit USB
        // requires set in every configuration descriptor, and its max power value is 50.
        val configuration = UsbConfiguration(1, null, 0x80, 50).apply { setInterfaces(arrayOf(storage)) }
        // The device class is per-interface, so the class is read from the storage interface. The
        // serial given here matches the one the serial reader returns.
        return UsbDevice.Builder("/dev/bus/usb/001/099", 0x05E3, 0x0751, UsbConstants.USB_CLASS_PER_INTERFACE, 0, 0,
            "Genesys Logic", "USB3.0 Card Reader", "2.00", arrayOf(configuration), "000000001", false, false, false, false, false)
            .build(object : IUsbSerialReader {
                override fun getSerial(packageName: String?) = "000000001"
                override fun asBinder() = null
            })
    }
}
