package com.lorrolio.uphoto.ui.activity.work.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.BackendServer;
import com.lorrolio.uphoto.JobSteps;
import ptpcam.FtpCamera;

/**
 * Job 45: a camera on Wi-Fi sends a shot to the FTP server the FTP upload screen runs (FtpServerManager with the
 * screen's account and its FtpUploadMonitor); the file lands whole in the upload folder and reaches the all-photos list.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendServer server;

    @After
    public void stopServers() {
        FtpUploadActivity.Companion.stopFtpServerTask();
        if (server != null) server.stop();
    }

    @Test
    public void cameraShotReachesTheUploadList() throws Exception {
        server = JobSteps.backend();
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

        File shot = tmp.newFile("IMG_0001.JPG");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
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
}
