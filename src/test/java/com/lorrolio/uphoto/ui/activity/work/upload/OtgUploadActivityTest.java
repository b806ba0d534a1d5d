package com.lorrolio.uphoto.ui.activity.work.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.activity.LiveBean;
import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.ui.dialog.ReadPhotosModelDialog;
import com.lorrolio.uphoto.upload.CameraService;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import backend.BackendServer;
import com.lorrolio.uphoto.JobSteps;
import ptpcam.CameraModel;
import ptpcam.ShadowPtpMtpDevice;
import ptpcam.ShadowPtpUsbDeviceConnection;
import ptpcam.ShadowPtpUsbManager;
import ptpcam.UsbCameraAttach;

/**
 * Job 41/42: a Canon camera on USB-OTG; the camera service connects it, the OTG upload screen (opened as
 * LiveUploadUtils opens it) hears of the brand, binds the service and lists the card's photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPtpUsbDeviceConnection.class, ShadowPtpMtpDevice.class, ShadowPtpUsbManager.class})
public class OtgUploadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BackendServer server = JobSteps.backend();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theScreenListsTheCardOfTheAttachedCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        File card = tmp.newFolder("card");
        for (String name : new String[]{"IMG_0001.JPG", "IMG_0002.JPG"}) {
            ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(card, name));
        }
        UsbCameraAttach.attach(app, CameraModel.CANON, card, true);
        // the user is logged in (the upload screens' requests need a session)
        server.addUser("13900000004", "secret04");
        JobSteps.login("13900000004", "secret04");

        // the camera service MainActivity starts, run as the system runs it; its binder answers bindService
        CameraService service = Robolectric.buildService(CameraService.class, new Intent(app, CameraService.class))
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraService.class), service.binder);

        Activity work = Robolectric.buildActivity(Activity.class).setup().get();
        LiveBean live = new LiveBean();
        live.setId(1);
        live.setTitle("live");
        live.setUserId(3);
        OtgUploadActivity.Companion.launch(work, live, 2, "album", false, FileType.IMAGE);
        OtgUploadActivity screen = Robolectric.buildActivity(OtgUploadActivity.class,
                await(() -> started(app, OtgUploadActivity.class))).setup().get();

        // the Canon session opens the connection-status screen, which announces the brand to the OTG screen
        Robolectric.buildActivity(CameraConnectStatusActivity.class,
                await(() -> started(app, CameraConnectStatusActivity.class))).setup();

        // the service asks how to read the card: the user takes the full read
        DialogFragment readMode = await(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ReadPhotosModelDialog.class.getName()));
        await(() -> readMode.getView());
        readMode.requireView().findViewById(R.id.ll_normal).performClick();
        readMode.requireView().findViewById(R.id.tv_commit).performClick();
        // and then how many photos: all of them
        Dialog count = await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num_all) != null ? ShadowDialog.getLatestDialog() : null);
        count.findViewById(R.id.tv_num_all).performClick();
        count.findViewById(R.id.tv_commit).performClick();

        await(() -> screen.mCameraManager.getCameraPhotoCount() == 2 ? Boolean.TRUE : null);
        Set<String> names = new TreeSet<>();
        for (UploadPhoto photo : screen.mCameraManager.getPhotoList()) {
            names.add(photo.getImageName());
        }
        assertEquals("[IMG_0001.JPG, IMG_0002.JPG]", names.toString());
    }

    /** The next start of that screen among the activity starts asked for so far (the others are passed over). */
    private static Intent started(Application app, Class<? extends Activity> screen) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    interface Probe<T> {
        T get();
    }

    /** Runs the main looper (where the service and the screen post their work) until the probe answers. */
    private static <T> T await(Probe<T> probe) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        T value;
        while ((value = probe.get()) == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }
}
