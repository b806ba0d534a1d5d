/*
 * Robolectric tests cover logging out through the settings screen's confirm dialog and clearing
 * caches from the settings and upload-preference screens. The test instance subscribes to EventBus
 * itself and collects each posted LoginInfoBean into posted. It registers partway through the
 * logout test, and @After always unregisters it. The logout test checks UserManager's session
 * fields and the name on a MainActivity built before logging out. The cache test writes files
 * under UploadConfig folders, cancels each clear dialog to check that the file stays, then
 * confirms and waits for the file to go.
 */
package com.lorrolio.uphoto.ui.my.setting

import android.view.View
import android.widget.TextView
import app.upload.UploadConfig
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.utils.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * Log out from the settings screen; the session is cleared and the my tab shows the logged-out state.
 * The cache dialogs of the settings and upload-preference screens clear on their confirm, not on 取消.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @get:Rule
    val server = JobSteps.Backend()
    /**
     * Filled only after the register call in logOutClearsTheSession, so events posted before that
     * point are not collected.
     */
    private val posted = mutableListOf<LoginInfoBean>()

    @Subscribe
    fun onLogin(bean: LoginInfoBean) {
        posted += bean
    }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun logOutClearsTheSession() {
        server.addUser("13900000015", "secret15")
        val login = JobSteps.login("13900000015", "secret15")

        // Built before logout, so the same activity's my tab can show afterwards whether the name
        // was reset.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.bottomNavigationView.findViewById<View>(R.id.tab_my)!!.performClick()
        val name = { main.findViewById<TextView>(R.id.tvUserName02)?.text?.toString() }
        // Waiting for the logged-in name means that the later 立即登录 check shows a change, not a tab
        // that never loaded.
        idleUntil { name() == "用户0015" }

        // Registering only now keeps the logout's posts apart from anything posted during login or
        // screen setup.
        EventBus.getDefault().register(this)
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idleUntil { screen.binding.tvLoginOut.visibility == View.VISIBLE }
        screen.binding.tvLoginOut.performClick()
        // the dialog's right button, "确认"
        val confirm = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ui_cancel)!!
        assertEquals("确认", confirm.text.toString())
        confirm.performClick()
        // The screen finishes once logout completes, which marks the point where the session
        // checks below can run.
        idleUntil { screen.isFinishing }

        assertFalse(UserManager.getInstance().isLoggedIn)
        assertEquals("", UserManager.getInstance().token)
        // Exactly one bean must have been posted, and its isLogin must be false.
        assertEquals(listOf(false), posted.map { it.isLogin })
        // the phone is kept for the next login
        assertEquals("13900000015", UserManager.getInstance().mobPhone)
        assertEquals("立即登录", name())
    }

    @Test
    fun clearingCachesRunsOnConfirmNotOnCancel() {
        // Sample files for the two caches, the photo-info one and an upload record nested in its
        // own subfolders.
        val photoInfo = File(UploadConfig.PHOTO_INFO_DIR, "photo_cache")
        val uploadRecord = File(UploadConfig.UPLOAD_ROOT_DIR, "img_1_2/original/local/IMG_0001.JPG")
        // Recreates both files before each round, because a confirmed clear may remove either of
        // them.
        fun fill() = listOf(photoInfo, uploadRecord).forEach { it.parentFile!!.mkdirs(); it.writeText("cached") }
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // the photo-info cache, then the upload records (whose folder holds the photo-info one)
        for ((row, file) in listOf(screen.binding.setPhotoCache to photoInfo, screen.binding.setCache to uploadRecord)) {
            fill()
            row.performClick()
            JobSteps.tapDialogButton("取消")
            // settle lets any queued work run, so a clear wrongly started by 取消 would already have
            // removed the file.
            JobSteps.settle()
            assertTrue(file.exists())
            row.performClick()
            JobSteps.tapDialogButton("确定")
            idleUntil { !file.exists() }
        }

        // the upload preferences, opened from the settings row
        fill()
        screen.binding.setSetting.performClick()
        val preferences = JobSteps.started(screen, FragmentsActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<PreferenceSettingFragment>().single()
        preferences.binding.setPhotoCache.performClick()
        JobSteps.tapDialogButton("取消")
        JobSteps.settle()
        assertTrue(photoInfo.exists())
        preferences.binding.setPhotoCache.performClick()
        // The preference screen's confirm button reads 清空, not 确定 as on the settings screen.
        JobSteps.tapDialogButton("清空")
        idleUntil { !photoInfo.exists() }
        // Clearing the photo-info cache from the preferences must leave the upload record in
        // place.
        assertTrue(uploadRecord.exists())
    }
}
