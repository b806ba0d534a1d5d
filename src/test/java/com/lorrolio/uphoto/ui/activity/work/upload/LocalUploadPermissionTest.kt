/*
 * Starts the camera service and registers and certifies a user on the backend rule. It logs that
 * user in, creates an event, and opens LocalUploadV2Activity with that event's extras. Its single
 * LocalUploadingV2Fragment's 选择照片 is then tapped twice. The first explanation dialog is answered
 * 取消, which must show a toast and request nothing. The second is answered 允许, which must request
 * CAMERA from Android.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.Manifest
import android.content.Intent
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The local upload screen's 选择照片 explains first; 取消 refuses, 允许 asks Android for the camera and photos. */
@RunWith(RobolectricTestRunner::class)
class LocalUploadPermissionTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun cancelRefusesAndAllowAsksAndroid() {
        val app = RuntimeEnvironment.getApplication()
        // the camera service MainActivity starts; its binder answers the screen's bindService
        JobSteps.createCameraService().startCommand(0, 1)
        // The returned id is used both for certification and as the intent's userId extra.
        val userId = server.addUser("13900000047", "secret47")
        server.passCertification(userId, "赵六")
        val login = JobSteps.login("13900000047", "secret47")
        // The created event's id becomes the intent's liveId.
        val liveId = JobSteps.createEvent(login, "婚礼相册", 1)
        val intent = Intent(app, LocalUploadV2Activity::class.java).putExtra("liveId", liveId).putExtra("liveName", "婚礼相册")
            .putExtra("userId", userId).putExtra("albumId", 0).putExtra("albumName", "默认相册").putExtra("isVip", false).putExtra("fileType", 0)
        val screen = Robolectric.buildActivity(LocalUploadV2Activity::class.java, intent).setup().get()
        // single() fails if the screen holds no such fragment or more than one.
        val page = screen.supportFragmentManager.fragments.filterIsInstance<LocalUploadingV2Fragment>().single()

        page.binding.tvSelectPhoto.performClick()
        JobSteps.tapDialogButton("取消")
        idleUntil { ShadowToast.getTextOfLatestToast() == "您取消了授权申请，部分功能将不能正常使用" }
        // Checked before the second tap, because lastRequestedPermission keeps only the latest
        // request and would otherwise show the 允许 request.
        assertNull(shadowOf(screen).lastRequestedPermission)

        page.binding.tvSelectPhoto.performClick()
        JobSteps.tapDialogButton("允许")
        // Only CAMERA's presence is checked; the other permissions in the same request are not.
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
    }
}
