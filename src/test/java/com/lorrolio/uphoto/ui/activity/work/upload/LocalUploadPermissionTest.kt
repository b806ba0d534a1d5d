package com.lorrolio.uphoto.ui.activity.work.upload

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 47: the local upload screen's 选择照片 explains first; 取消 refuses, 允许 asks Android for the camera and photos. */
@RunWith(RobolectricTestRunner::class)
class LocalUploadPermissionTest {

    private val server = JobSteps.backend()

    @After
    fun stopServer() = server.stop()

    @Test
    fun cancelRefusesAndAllowAsksAndroid() {
        val app = RuntimeEnvironment.getApplication()
        // the camera service MainActivity starts; its binder answers the screen's bindService
        val service = Robolectric.buildService(CameraService::class.java, Intent(app, CameraService::class.java)).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CameraService::class.java), service.binder)
        val userId = server.addUser("13900000047", "secret47")
        server.passCertification(userId, "赵六")
        val login = JobSteps.login("13900000047", "secret47")
        val liveId = JobSteps.createEvent(login, "婚礼相册", 1)
        val intent = Intent(app, LocalUploadV2Activity::class.java).putExtra("liveId", liveId).putExtra("liveName", "婚礼相册")
            .putExtra("userId", userId).putExtra("albumId", 0).putExtra("albumName", "默认相册").putExtra("isVip", false).putExtra("fileType", 0)
        val screen = Robolectric.buildActivity(LocalUploadV2Activity::class.java, intent).setup().get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<LocalUploadingV2Fragment>().single()

        page.binding.tvSelectPhoto.performClick()
        tap("取消")
        idleUntil { ShadowToast.getTextOfLatestToast() == "您取消了授权申请，部分功能将不能正常使用" }
        assertNull(shadowOf(screen).lastRequestedPermission)

        page.binding.tvSelectPhoto.performClick()
        tap("允许")
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
    }

    /** Taps the button of the latest dialog that reads [label]. */
    private fun tap(label: String) = listOf(R.id.tv_ui_confirm, R.id.tv_ui_cancel)
        .map { ShadowDialog.getLatestDialog().findViewById<TextView>(it)!! }.single { it.text.toString() == label }.performClick()
}
