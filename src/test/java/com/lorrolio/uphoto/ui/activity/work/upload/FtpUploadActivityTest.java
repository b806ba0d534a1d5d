package com.lorrolio.uphoto.ui.activity.work.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.lorrolio.uphoto.JobSteps;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuCommonDialog;
import com.lorrolio.uphoto.ui.activity.MainActivity;
import com.lorrolio.uphoto.utils.LiveUploadUtils;
import com.lorrolio.uphoto.entity.PhotoBean;
import com.lorrolio.uphoto.entity.activity.LiveBean;
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity;
import com.lorrolio.uphoto.ui.services.UploadServices;
import ptpcam.FtpCamera;

/**
 * A camera on Wi-Fi sends a shot to the FTP server the FTP upload screen runs (FtpServerManager with the
 * screen's account and its FtpUploadMonitor); the file lands whole in the upload folder and reaches the all-photos list.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final JobSteps.Backend server = new JobSteps.Backend();

    @After
    public void stopFtpServer() {
        FtpUploadActivity.Companion.stopFtpServerTask();
    }

    @Test
    public void cameraShotReachesTheUploadList() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // the phone is on Wi-Fi, has room for the originals, and the user has allowed the upload service's notification
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ((WifiManager) context.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = new Intent(context, FtpUploadActivity.class)
                .putExtra("liveId", 1).putExtra("liveName", "live").putExtra("albumId", 2)
                .putExtra("albumName", "album").putExtra("userId", 3).putExtra("isVip", false)
                .putExtra("fileType", 0);
        FtpUploadActivity activity = Robolectric.buildActivity(FtpUploadActivity.class, intent).setup().get();
        // The screen starts its server 2 s after it shows the address.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        File shot = JobSteps.jpeg(tmp.getRoot(), "IMG_0001.JPG", 64);
        new FtpCamera(InetAddress.getLoopbackAddress().getHostAddress(), FtpUploadActivity.FTP_PORT,
                FtpUploadActivity.FTP_USERNAME, FtpUploadActivity.FTP_PASSWORD).upload(shot);

        // The ftplet hands the received file to the main thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (activity.getMainPhotoView().getSelectedCount() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertArrayEquals(Files.readAllBytes(shot.toPath()),
                Files.readAllBytes(new File(activity.getOriginalPhotoDir(), shot.getName()).toPath()));
        assertEquals(1, activity.getMainPhotoView().getSelectedCount());
    }

    /**
     * In 边拍边传 (the mode the screen starts in), chosen again in the size menu: two shots the camera
     * pushes reach the album with no tap.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void autoModeUploadsThePushedShotsToTheAlbum() throws Exception {
        server.addUser("13900000045", "secret45");
        LoginPasswordActivity login = JobSteps.login("13900000045", "secret45");
        int eventId = JobSteps.createEvent(login, "婚礼", 0);

        Application context = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ((WifiManager) context.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the work tab's upload button: the upload-mode sheet, FTP, confirmed
        MainActivity main = JobSteps.started(login, MainActivity.class);
        LiveBean live = new LiveBean();
        live.setId(eventId);
        live.setTitle("婚礼");
        LiveUploadUtils.fetchPhotoSpaceConfig(main, live, false);
        JobSteps.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.clFtp) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.clFtp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCommit).performClick();
        FtpUploadActivity screen = JobSteps.started(main, FtpUploadActivity.class);
        // the upload service the screen starts, run as Android runs it
        server.setUploadService(JobSteps.startedService(UploadServices.class).get());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // the size menu: its first mode row (边拍边传), then 提交
        JobSteps.tap(screen.getBinding().tvSize);
        String menu = UploadPhotoMenuCommonDialog.class.getName();
        JobSteps.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(menu) != null);
        RecyclerView modes = screen.getSupportFragmentManager().findFragmentByTag(menu).requireView().findViewById(R.id.mModelRecyclerView);
        JobSteps.tap(modes.getChildAt(0));
        JobSteps.tap(screen.getSupportFragmentManager().findFragmentByTag(menu).requireView().findViewById(R.id.tv_commit));
        JobSteps.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(menu) == null);

        File one = tmp.newFile("IMG_0001.JPG"), two = tmp.newFile("IMG_0002.JPG");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", one);
        ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", two);
        new FtpCamera(InetAddress.getLoopbackAddress().getHostAddress(), FtpUploadActivity.FTP_PORT,
                FtpUploadActivity.FTP_USERNAME, FtpUploadActivity.FTP_PASSWORD).upload(one, two);

        JobSteps.idleUntil(() -> screen.getSuccessPhotoView().getSelectedCount() == 2);
        // the event's album (its only one) lists both, as PhotosFragment asks for it
        TreeSet<String> names = new TreeSet<>();
        for (PhotoBean photo : JobSteps.photos(eventId, 0)) names.add(photo.getPhotoName());
        assertEquals("[IMG_0001.JPG, IMG_0002.JPG]", names.toString());
    }
}
