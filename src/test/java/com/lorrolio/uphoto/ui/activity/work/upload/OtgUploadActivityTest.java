package com.lorrolio.uphoto.ui.activity.work.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.AlbumBean;
import com.lorrolio.uphoto.entity.DateBean;
import com.lorrolio.uphoto.entity.PhotoBean;
import com.lorrolio.uphoto.entity.VideoAlbumBean;
import com.lorrolio.uphoto.entity.activity.LiveBean;
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity;
import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity;
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter;
import com.lorrolio.uphoto.ui.dialog.OneKeyUploadOtgDialog;
import com.lorrolio.uphoto.ui.dialog.ReadPhotosModelDialog;
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog;
import com.lorrolio.uphoto.ui.fragment.work.upload.BaseOtgUploadFragment;
import com.lorrolio.uphoto.ui.fragment.work.upload.BaseUploadSuccessFragment;
import com.lorrolio.uphoto.ui.services.UploadServices;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.enums.UploadMode;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import app.upload.UploadPipeline;
import com.lorrolio.uphoto.JobSteps;
import com.lorrolio.uphoto.upload.CameraService;
import ptpcam.CameraModel;
import ptpcam.ShadowPtpMtpDevice;
import ptpcam.ShadowPtpUsbDeviceConnection;
import ptpcam.ShadowPtpUsbManager;
import ptpcam.UsbCameraAttach;

/**
 * A camera on USB-OTG; the camera service connects it, the OTG upload screen (opened as LiveUploadUtils
 * opens it) hears of the brand and binds the service; it lists a Canon's card, uploads a Sony's new shots and a
 * Nikon's video clips. Each test plugs in another make: a session opens its connection-status screen once per make
 * within 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPtpUsbDeviceConnection.class, ShadowPtpMtpDevice.class, ShadowPtpUsbManager.class})
public class OtgUploadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One backend for the class: the upload addresses are fixed when the uploader's class loads, once in this JVM. */
    @ClassRule
    public static final JobSteps.Backend server = new JobSteps.Backend();
    private final List<Intent> starts = new ArrayList<>();

    private UsbDevice camera;
    private ActivityController<OtgUploadActivity> otgScreen;
    private ServiceController<CameraService> cameraService;

    /**
     * The user pulls the cable: the app ends the camera's session; then the user leaves the screen and the app ends
     * its camera service, which cancels the service's pending notices (their state outlives a test in this JVM).
     */
    @After
    public void unplug() {
        if (camera != null) {
            UsbCameraAttach.detach(RuntimeEnvironment.getApplication(), camera);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (otgScreen != null) {
            otgScreen.pause().stop().destroy();
        }
        if (cameraService != null) {
            cameraService.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theScreenListsTheCardOfTheAttachedCamera() throws Exception {
        server.addUser("13900000004", "secret04");
        JobSteps.login("13900000004", "secret04");
        LiveBean live = new LiveBean();
        live.setId(1);
        live.setTitle("live");
        live.setUserId(3);
        OtgUploadActivity screen = open(CameraModel.CANON, () -> OtgUploadActivity.Companion.launch(
                Robolectric.buildActivity(Activity.class).setup().get(), live, 2, "album", false, FileType.IMAGE));

        readTheWholeCard(screen);

        await(() -> screen.mCameraManager.getCameraPhotoCount() == 2 ? Boolean.TRUE : null);
        assertEquals("[IMG_0001.JPG, IMG_0002.JPG]", names(screen.mCameraManager.getPhotoList()));
        // on a phone, the card's page shows its list, which holds the card's two photos
        BaseOtgUploadFragment page = (BaseOtgUploadFragment) screen.getAllList();
        RecyclerView list = page.requireView().findViewById(R.id.mRecyclerView);
        // the date row and both photos laid out on the screen
        await(() -> page.getPhotoAdapter().getData().stream().filter(row -> !row.isTimeItem()).count() == 2
                && list.getChildCount() == page.getPhotoAdapter().getData().size() ? Boolean.TRUE : null);
        assertTrue(list.isShown() && list.getHeight() > 0);
        // In the size menu, 手动点选上传 (row 1) and 提交; then back to 边拍边传 (row 0), the mode the other tests start in
        for (UploadMode mode : new UploadMode[]{UploadMode.MANUAL, UploadMode.AUTO}) {
            JobSteps.tap(screen.getBinding().tvSize);
            DialogFragment menu = await(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(UploadPhotoMenuOtgDialog.class.getName()));
            RecyclerView rows = OtgUploadActivityTest.<View>await(() -> menu.getView()).findViewById(R.id.mModelRecyclerView);
            JobSteps.tap(rows.getChildAt(mode == UploadMode.MANUAL ? 1 : 0));
            JobSteps.tap(menu.requireView().findViewById(R.id.tv_commit));
            assertEquals(mode, screen.mCameraManager.getUploadMode());
        }
    }

    /**
     * For Sony: SonyCamera drives a Sony in its PTP (PC remote) mode for photos, where the screen takes the
     * shots as they come instead of reading the card; in AUTO mode a new shot comes through SonyCamera's photo
     * listener (the camera's object in memory) into the event's album.
     */
    @Test
    public void aNewSonyShotReachesTheAlbumInAutoMode() throws Exception {
        server.addUser("13900000044", "secret44");
        LoginPasswordActivity login = JobSteps.login("13900000044", "secret44");
        int eventId = JobSteps.createEvent(login, "索尼", 0);
        Application app = RuntimeEnvironment.getApplication();
        // the upload button of the event's album page: the upload dialog opens on OTG photos into the event's album
        OtgUploadActivity screen = open(CameraModel.SONY, () -> {
            PhotosManagerActivity.start(login, eventId, true);
            PhotosManagerActivity albums = Robolectric.buildActivity(PhotosManagerActivity.class,
                    await(() -> started(app, PhotosManagerActivity.class))).setup().get();
            await(() -> "索尼".contentEquals(albums.getBinding().mTitleBar.getTitleView().getText()) ? Boolean.TRUE : null);
            OtgUploadActivityTest.<View>await(() -> albums.findViewById(R.id.tvUpload)).performClick();
            OtgUploadActivityTest.<View>await(() -> ShadowDialog.getLatestDialog() != null
                    ? ShadowDialog.getLatestDialog().findViewById(R.id.tvCommit) : null).performClick();
        });
        int albumId = screen.getIntent().getIntExtra("albumId", 0);
        assertEquals(UploadMode.AUTO, screen.mCameraManager.getUploadMode());
        // the upload service the screen starts, run as the system runs it
        JobSteps.startedService(UploadServices.class).startCommand(0, 1);

        takeAShot();
        await(() -> JobSteps.photos(eventId, albumId).isEmpty() ? null : Boolean.TRUE);
        assertEquals("[IMG_0003.JPG]", names(JobSteps.photos(eventId, albumId)));
    }

    /**
     * For a Nikon: the OTG screen for videos, opened as LiveUploadUtils opens it into the event's video group,
     * lists the clips of the card; one-click upload downloads them, compresses them and saves them in the group, and
     * no clip goes to the failed list.
     */
    @Test
    public void oneClickUploadSavesTheCardsClipsInTheVideoGroup() throws Exception {
        server.addUser("13900000043", "secret43");
        LoginPasswordActivity login = JobSteps.login("13900000043", "secret43");
        LiveBean live = event(login, "短片");
        VideoAlbumBean group = JobSteps.videoGroups(login, live.getId()).get(0);
        // besides the photos, the card holds two clips the camera recorded
        File card = tmp.newFolder("card");
        JobSteps.clip(new File(card, "DSC_0003.MP4"), 1);
        JobSteps.clip(new File(card, "DSC_0004.MP4"), 2);
        OtgUploadActivity screen = open(CameraModel.NIKON, () -> OtgUploadActivity.Companion.launch(
                login, live, group.getId(), group.getGroupName(), false, FileType.VIDEO));
        readTheWholeCard(screen);
        await(() -> "100%".contentEquals(screen.getBinding().tvProgress.getText()) ? Boolean.TRUE : null);
        assertEquals("[DSC_0003.MP4, DSC_0004.MP4]", names(screen.mCameraManager.getPhotoList()));
        // the upload service the screen starts, run as the system runs it
        JobSteps.startedService(UploadServices.class).startCommand(0, 1);

        // one-click upload: every clip not uploaded yet
        startOneClickUpload(screen);
        JobSteps.idleUntil(() -> server.videos(group.getId()).size() == 2);
        assertEquals("0", screen.getBinding().tvUploadFailedNum.getText().toString());
        assertEquals(0, screen.getFailedList().getSelectedCount());
    }

    /**
     * For a Canon: after a new shot the camera counter counts the card's three photos; once one-click upload
     * has uploaded them all and says so, nothing counts as uploading and the uploaded counter counts the three.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theCountersFollowANewShotAndAOneClickUpload() throws Exception {
        OtgUploadActivity screen = canonWithItsCard("13900000042", "secret42", "佳能");
        await(() -> "100%".contentEquals(screen.getBinding().tvProgress.getText()) ? Boolean.TRUE : null);
        JobSteps.startedService(UploadServices.class).startCommand(0, 1);

        takeAShot();
        await(() -> screen.mCameraManager.getCameraPhotoCount() == 3 ? Boolean.TRUE : null);
        JobSteps.settle();
        assertEquals("3\n相机", screen.getBinding().tvCameraPhotosNum.getText().toString());

        // one-click upload of every photo, up to the dialog that says it is done
        startOneClickUpload(screen);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message) != null
                && "一键上传任务已完成".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message)).getText()) ? Boolean.TRUE : null);
        JobSteps.tapDialogButton("确认");
        // the success page files each photo on its own thread, and the counters follow it within their refresh window
        await(() -> "3\n已上传".contentEquals(screen.getBinding().tvUploadSuccessNum.getText()) ? Boolean.TRUE : null);
        assertEquals("0\n上传中", screen.getBinding().tvUploadingNum.getText().toString());
    }

    /**
     * For a Canon, the pages keep their lists in step with the main thread, which draws them: the camera reports both
     * card photos deleted, one right after the other, and the card page drops both; a photo the camera session does not
     * hold, reported as uploading, shows on the uploading page; a photo's date row comes to the uploaded page only when
     * the main thread adds it, not while the main thread walks the rows.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void thePagesKeepUpWithQuickDeletesAndAddedPhotos() throws Exception {
        OtgUploadActivity screen = canonWithItsCard("13900000045", "secret45", "删除");
        BaseOtgUploadFragment page = (BaseOtgUploadFragment) screen.getAllList();
        List<UploadPhoto> shown = await(() -> photos(page).size() == 2 ? photos(page) : null);

        // the two deletes are queued before the screen's thread has applied either
        for (UploadPhoto photo : shown) {
            page.deletePhoto(new UploadPhoto(photo.getHandler()), false, null);
        }
        JobSteps.settle();
        assertEquals("[]", names(photos(page)));

        BaseOtgUploadFragment uploading = (BaseOtgUploadFragment) screen.getUploadingList();
        uploading.onPhotoAdded(new UploadPhoto(9, "IMG_0009.JPG", System.currentTimeMillis(), 4));
        await(() -> "[IMG_0009.JPG]".equals(names(photos(uploading))) ? Boolean.TRUE : null);

        PhotoDateAdapter dates = ((BaseUploadSuccessFragment) screen.getCameraListView()).getDateAdapter();
        Iterator<DateBean> rows = dates.getData().iterator();
        dates.addDateItem(new UploadPhoto(10, "IMG_0010.JPG", System.currentTimeMillis(), 5));
        // the adapter's own thread has had its time; the main thread has not run since
        Thread.sleep(300);
        rows.forEachRemaining(row -> { });
        await(() -> dates.getData().size() == 1 ? Boolean.TRUE : null);
    }

    /** The photo rows (not the date rows) that a page's list shows. */
    private static List<UploadPhoto> photos(BaseOtgUploadFragment page) {
        List<UploadPhoto> photos = new ArrayList<>();
        for (UploadPhoto row : page.getPhotoAdapter().getData()) {
            if (!row.isTimeItem()) {
                photos.add(row);
            }
        }
        return photos;
    }

    /**
     * A new user's event named {@code title}, opened on a Canon's OTG screen for the event's first album, with the
     * card read whole. The app starts afresh: the other Canon tests' sessions, in this JVM, are no repeat of this one.
     */
    private OtgUploadActivity canonWithItsCard(String phone, String password, String title) throws Exception {
        server.addUser(phone, password);
        LoginPasswordActivity login = JobSteps.login(phone, password);
        LiveBean live = event(login, title);
        AlbumBean album = JobSteps.albums(login, live.getId()).get(0);
        UploadPipeline.getInstance().recentRequests.clear();
        OtgUploadActivity screen = open(CameraModel.CANON, () -> OtgUploadActivity.Companion.launch(
                login, live, album.getId(), album.getAlbumName(), false, FileType.IMAGE));
        readTheWholeCard(screen);
        return screen;
    }

    /** An event named {@code title} (not a photo live) that the logged-in user creates, as the OTG screen takes it. */
    private static LiveBean event(LoginPasswordActivity login, String title) {
        LiveBean live = new LiveBean();
        live.setId(JobSteps.createEvent(login, title, 0));
        live.setTitle(title);
        return live;
    }

    /** The photographer takes a shot: the camera writes it to its card. */
    private void takeAShot() throws Exception {
        File shot = new File(tmp.getRoot(), "IMG_0003.JPG");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        Files.move(shot.toPath(), new File(tmp.getRoot(), "card/IMG_0003.JPG").toPath());
    }

    /** One-click upload from the screen's button, confirmed in its dialog. */
    private static void startOneClickUpload(OtgUploadActivity screen) throws Exception {
        JobSteps.tap(screen.getBinding().ivMulUpload);
        DialogFragment oneClick = await(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(OneKeyUploadOtgDialog.class.getName()));
        JobSteps.tap(OtgUploadActivityTest.<View>await(() -> oneClick.getView()).findViewById(R.id.tv_commit));
    }

    /** The service asks how to read the card: the user takes the full read, and then all of the photos. */
    private static void readTheWholeCard(OtgUploadActivity screen) throws Exception {
        DialogFragment readMode = await(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ReadPhotosModelDialog.class.getName()));
        await(() -> readMode.getView());
        readMode.requireView().findViewById(R.id.ll_normal).performClick();
        readMode.requireView().findViewById(R.id.tv_commit).performClick();
        Dialog count = await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num_all) != null ? ShadowDialog.getLatestDialog() : null);
        count.findViewById(R.id.tv_num_all).performClick();
        count.findViewById(R.id.tv_commit).performClick();
    }

    /**
     * With the camera service running (as MainActivity starts it), opens the OTG screen the way given and attaches the
     * camera with two JPEGs on its card (besides what the test put there), up to the connection-status screen the
     * session opens.
     */
    private OtgUploadActivity open(CameraModel model, Step opening) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        File card = new File(tmp.getRoot(), "card");
        card.mkdirs();
        for (String name : new String[]{"IMG_0001.JPG", "IMG_0002.JPG"}) {
            ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(card, name));
        }

        // the camera service MainActivity starts, run as the system runs it; its binder answers bindService
        cameraService = JobSteps.createCameraService();
        cameraService.startCommand(0, 1);

        opening.run();
        otgScreen = Robolectric.buildActivity(OtgUploadActivity.class, await(() -> started(app, OtgUploadActivity.class))).setup();
        // the user plugs the camera in
        camera = UsbCameraAttach.attach(app, model, card, true);

        // the session opens the connection-status screen, which announces the brand to the OTG screen
        Robolectric.buildActivity(CameraConnectStatusActivity.class,
                await(() -> started(app, CameraConnectStatusActivity.class))).setup();
        return otgScreen.get();
    }

    private static String names(List<?> photos) {
        Set<String> names = new TreeSet<>();
        for (Object photo : photos) {
            names.add(photo instanceof PhotoBean ? ((PhotoBean) photo).getPhotoName() : ((UploadPhoto) photo).getImageName());
        }
        return names.toString();
    }

    /**
     * The next start of that screen among the activity starts asked for so far; the others are kept for later (the
     * camera's session starts its screen on its own thread, in any order with the user's screens).
     */
    private Intent started(Application app, Class<? extends Activity> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            starts.add(next);
        }
        for (Intent start : starts) {
            if (start.getComponent() != null && screen.getName().equals(start.getComponent().getClassName())) {
                starts.remove(start);
                return start;
            }
        }
        return null;
    }

    interface Step {
        void run() throws Exception;
    }

    interface Probe<T> {
        T get() throws Exception;
    }

    /** Runs the main looper (where the service and the screen post their work) until the probe answers. */
    private static <T> T await(Probe<T> probe) throws Exception {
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
