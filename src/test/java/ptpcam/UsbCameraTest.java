package ptpcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.rycusboss.ptp.UsbPtpService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.ptp.CameraCallback;
import app.ptp.CanonCamera;
import app.ptp.PtpCamera;
import app.upload.UploadPipeline;

/**
 * Over USB: the app's own PTP stack (UsbPtpService, CanonCamera and its commands) on the stand-in camera
 * opens a session, reads the card and its photo list, downloads a photo byte for byte and hears of a new shot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPtpUsbDeviceConnection.class, ShadowPtpMtpDevice.class, ShadowPtpUsbManager.class})
public class UsbCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the stack reports to the app's side. */
    static class Recorder implements CameraCallback.CameraStateListener, CameraCallback.StorageCallback,
            CameraCallback.CompressCallback {
        /**
         * Each field starts null or false and is filled by one callback; await polls them from the
         * test thread.
         */
        volatile CameraCallback session;
        final List<StorageInfoBean> storages = new CopyOnWriteArrayList<>();
        volatile boolean storageChanged;
        volatile int[] handles;
        volatile UploadPhoto downloaded;
        volatile int[] newShot;
        volatile String error;

        @Override public void onCallbackSet(CameraCallback cameraCallback) { session = cameraCallback; }
        @Override public void onRatingLockChanged(int handle) { }
        @Override public void onCameraEvent(int storageId, int handle, int format) { newShot = new int[]{storageId, handle, format}; }
        /**
         * Any message or error makes the next await pass fail with that text instead of waiting
         * for the timeout.
         */
        @Override public void onCameraMessage(String message, String command) { error = message + " " + command; }
        @Override public void onCameraError(int code) { error = "error " + code; }
        @Override public void onStorageChanged() { storageChanged = true; }
        @Override public void onStorageInfo(StorageInfoBean storageInfoBean) { storages.add(storageInfoBean); }
        /**
         * The handles of the photos on the storage; with two shots on the card the test expects
         * exactly 1 and 2.
         */
        @Override public void onStorageOperations(int[] codes, boolean z, boolean isFilterEmpty) { handles = codes; }
        @Override public void onCompressDone(UploadPhoto uploadPhoto) { }
        /**
         * Only the photo's path is needed, so the first progress report counts as the download.
         */
        @Override public void onCompressProgress(int handle, CompressSize size, UploadPhoto photo, boolean fromCamera) { downloaded = photo; }
    }

    @Test
    public void canonSessionReadsTheCardDownloadsAPhotoAndSeesANewShot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UploadPipeline.getInstance3().init(app);
        UploadPipeline.getInstance3().setFileType(FileType.IMAGE);
        // the phone has room for the originals
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        File card = tmp.newFolder("card");
        File first = shot(card, "IMG_0001.JPG", 1200, 900);
        shot(card, "IMG_0002.JPG", 640, 480);
        // Attached with permission, so reconnect below can open the device without a permission
        // prompt.
        UsbCameraAttach.attach(app, CameraModel.CANON, card, true);

        Recorder recorder = new Recorder();
        UsbPtpService service = new UsbPtpService(app);
        service.attach(recorder);
        assertTrue(service.reconnect(app));
        PtpCamera camera = service.ptpSession;
        assertTrue(camera instanceof CanonCamera);
        // The session must be up before the storage listener is set.
        await(recorder, () -> recorder.session != null);

        camera.setStorageListener(recorder);
        await(recorder, () -> recorder.storageChanged);
        int storageId = recorder.storages.get(0).getStorageId();
        assertEquals(CameraCard.STORAGE_ID, storageId);
        camera.onStorageReady(recorder, storageId, FileType.IMAGE, false);
        await(recorder, () -> recorder.handles != null);
        assertArrayEquals(new int[]{1, 2}, recorder.handles);

        // ORIGINAL size so the downloaded file can be compared byte for byte with the card's file.
        camera.onCompressRequested(recorder, CompressSize.ORIGINAL, new UploadPhoto(1).setImageName("IMG_0001.JPG"),
                false, false);
        await(recorder, () -> recorder.downloaded != null);
        assertArrayEquals(Files.readAllBytes(first.toPath()),
                Files.readAllBytes(new File(recorder.downloaded.getImagePath()).toPath()));

        // Written while the session is open, so the camera sees it as a new object, handle 3, and
        // reports it as an event.
        shot(card, "IMG_0003.JPG", 640, 480);
        await(recorder, () -> recorder.newShot != null);
        assertArrayEquals(new int[]{storageId, 3, CameraCard.FORMAT_EXIF_JPEG}, recorder.newShot);
        service.release();
    }

    /** A camera writes the JPEG (noise, so it spans many transfers), then it appears on the card under its name. */
    private static File shot(File card, String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Coordinates are mixed by multiplication with int wraparound; the unsigned shift
                // by 8 leaves a 24-bit value, exactly an RGB pixel.
                image.setRGB(x, y, (x * 7919 + y * 104729) * 0x9E3779B1 >>> 8);
            }
        }
        // The JPEG is written next to the card folder, not in it, so the card never holds a
        // half-written file; the move makes it appear whole.
        File written = new File(card.getParentFile(), name + ".part");
        ImageIO.write(image, "jpg", written);
        File file = new File(card, name);
        Files.move(written.toPath(), file.toPath());
        return file;
    }

    /** Runs the main looper (where the stack posts its callbacks) until the condition holds. */
    private static void await(Recorder recorder, BooleanSupplier condition) throws InterruptedException {
        // A 20-second limit; the error check comes before the time check so a reported failure
        // wins over a timeout.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (recorder.error != null) {
                fail(recorder.error);
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Runs the callbacks the stack has posted, then sleeps briefly so the camera and
            // transfer threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
