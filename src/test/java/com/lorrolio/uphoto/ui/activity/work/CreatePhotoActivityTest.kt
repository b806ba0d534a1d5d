package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.dialog.UserTaskDialog
import com.lorrolio.uphoto.utils.TaskCompletionCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps
import java.time.LocalDate

/**
 * Create a photo-live album on the form the create chooser opens; the album-created newbie task is then
 * claimed, the upload task's button leads to the work tab (copying: LiveListFragmentTest), the task icon
 * shows again after the 我的 tab, and a photo uploaded through COS completes the upload task; a company owner's album is
 * the company's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CreatePhotoActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun createClosesWithItsToastThenTheTaskRewardIsClaimed() {
        val userId = server.addUser("13900000020", "secret20")
        server.passCertification(userId, "张三")
        val login = JobSteps.login("13900000020", "secret20")
        val main = JobSteps.started(login, MainActivity::class.java)

        submit(main, "婚礼相册")
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())

        // the task icon, then the album task's button in the task dialog
        main.binding.ivTask.performClick()
        var button: TextView? = null
        idleUntil {
            button = main.supportFragmentManager.findFragmentByTag(UserTaskDialog::class.java.name)?.view?.findViewById(R.id.tvCreatePhoto)
            button?.text == "领取奖励"
        }
        button!!.performClick()
        idleUntil { button!!.text == "已领取" }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        // the tasks run to a real date, within a year from now
        val ends = button!!.rootView.findViewById<TextView>(R.id.tvTaskTime).text.toString()
        assertTrue(ends, Regex("将于(\\d+)年").find(ends)!!.groupValues[1].toInt() - LocalDate.now().year in 0..1)
        // the upload task's 立即前往 goes to the work tab and closes the dialog
        JobSteps.tap(button!!.rootView.findViewById(R.id.tvUploadPhoto))
        idleUntil { main.supportFragmentManager.findFragmentByTag(UserTaskDialog::class.java.name) == null }
        assertEquals(R.id.tab_work, main.binding.bottomNavigationView.selectedItemId)

        // 我的 and back to 首页; a photo uploaded to an event that uploads through COS (new events: uploadType 2)
        JobSteps.tap(main.binding.bottomNavigationView.findViewById(R.id.tab_my))
        JobSteps.tap(main.binding.bottomNavigationView.findViewById(R.id.tab_home))
        val (screen, _) = JobSteps.openLocalUpload(login, JobSteps.createEvent(main, "年会", 1), main)
        JobSteps.pickPhoto(screen, JobSteps.jpeg(screen.cacheDir, "A.JPG", 64))
        idleUntil { TaskCompletionCache.uploadCompleted }
        // the task icon shows again, and the upload task now offers its reward
        JobSteps.tap(main.binding.ivTask)
        idleUntil { main.supportFragmentManager.findFragmentByTag(UserTaskDialog::class.java.name)?.view
            ?.findViewById<TextView>(R.id.tvUploadPhoto)?.text == "领取奖励" }
    }

    @Test
    fun aCompanyOwnerCreatesTheCompanysAlbumFromTheWorkTab() {
        val userId = server.addUser("13900000022", "secret22")
        server.passCertification(userId, "张三")
        val company = server.addCompany(userId, 30)
        val main = JobSteps.started(JobSteps.login("13900000022", "secret22"), MainActivity::class.java)
        val photos = JobSteps.openWorkTab(main)[0]

        // the create button opens the form; 上一步 shows the chooser, the 企业版 card chosen with its 到期 line
        JobSteps.tap(photos.binding.btnCreateLive)
        JobSteps.tap(JobSteps.started(main, CreatePhotoActivity::class.java).binding.btnPreStep)
        var chooser: Dialog? = null
        idleUntil { chooser = ShadowDialog.getLatestDialog(); chooser?.findViewById<TextView>(R.id.tv_reminder_business)?.text?.endsWith("到期") == true }
        assertEquals(View.VISIBLE, chooser!!.findViewById<View>(R.id.cl_business).visibility)
        assertEquals(R.drawable.icon_select_brown, shadowOf(chooser!!.findViewById<ImageView>(R.id.iv_business).drawable).createdFromResId)
        JobSteps.tap(chooser!!.findViewById(R.id.tvCommit))
        JobSteps.submitCreateForm(JobSteps.started(main, CreatePhotoActivity::class.java), "集团年会")

        // the server holds it as the company's album
        idleUntil { photos.mAdapter.data.firstOrNull()?.title == "集团年会" }
        assertEquals(3, photos.mAdapter.data[0].isPay)
        assertEquals(company, photos.mAdapter.data[0].companyId)
    }

    /** Opens the form as the create chooser does (a free album), fills it in and submits; waits until it closes. */
    private fun submit(from: Activity, title: String) {
        CreatePhotoActivity.launch(from, "创建相册", false, 0, false, 0L, -1, "createLive", false)
        JobSteps.submitCreateForm(JobSteps.started(from, CreatePhotoActivity::class.java), title)
    }
}
