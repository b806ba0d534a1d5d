/*
 * A test opens the recruitment screen in FragmentsActivity for a logged-in user and drives its
 * photographer form dialog. The area field starts empty with a hint, and committing only a name
 * and a phone shows 请选择区域 and leaves the dialog open. The test then checks that the cameraman
 * button opens a form whose title starts with the button's label minus its 提交 prefix.
 */
package com.lorrolio.uphoto.ui.my.recruit

import android.widget.EditText
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The recruitment form shows its area prompt, and a form without an area is refused. */
@RunWith(RobolectricTestRunner::class)
class RecruitFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aFormWithoutAreaIsRefused() {
        server.addUser("13900000082", "secret82")
        val login = JobSteps.login("13900000082", "secret82")
        // as the my tab's "摄影师入驻" row opens it
        FragmentsActivity.launch(login, RecruitFragment::class.java)
        val screen = JobSteps.started(login, FragmentsActivity::class.java)
        // The buttons exist only after the fragment's view is created, so this wait must come
        // before findViewById with !!.
        idleUntil { screen.findViewById<TextView>(R.id.tvSubmitPhotographer) != null }
        screen.findViewById<TextView>(R.id.tvSubmitPhotographer)!!.performClick()
        val form = ShadowDialog.getLatestDialog()
        val area = form.findViewById<TextView>(R.id.tvAddress)!!
        // Empty text with a non-empty hint is what the user sees as the prompt.
        assertEquals("", area.text.toString())
        assertTrue(area.hint.isNotEmpty())

        form.findViewById<EditText>(R.id.etName)!!.setText("李四")
        form.findViewById<EditText>(R.id.etPhone)!!.setText("13900000082")
        form.findViewById<TextView>(R.id.tvCommit)!!.performClick()
        idleUntil { ShadowToast.showedToast("请选择区域") }
        // The dialog staying open is what shows the commit was refused rather than sent.
        assertTrue(form.isShowing)

        // the 摄像师 button opens the form its label names
        val cameraman = screen.findViewById<TextView>(R.id.tvSubmitCameraman)!!
        cameraman.performClick()
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitle)!!.text.toString()
        // removePrefix returns the label unchanged when it lacks 提交. The title is also the
        // assertion message, so a failure prints it.
        assertTrue(title, title.startsWith(cameraman.text.removePrefix("提交")))
    }
}
