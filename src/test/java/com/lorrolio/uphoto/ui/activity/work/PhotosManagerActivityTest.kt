/*
 * Exercises adding an album on the album manager. For a free photo event, the add button opens the
 * upgrade dialog instead of the sheet. For the video event it checks the sheet's rules in order:
 * an empty name, then the password switch on with no password, then a five-digit password. Only
 * the default album exists after those attempts. A second sheet toggles the switch to show that
 * the password field follows it, then submits a six-digit password, and the server's album record
 * is checked directly.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.app.Dialog
import android.view.View
import com.lorrolio.uphoto.ui.view.ClearEditTextWithCounter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.ui.view.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * Adding an album on the album manager (the password switch turned on, off and on again on the sheet); an unpaid
 * event gets the upgrade dialog instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PhotosManagerActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun addAlbumRulesAndTheUnpaidEventGate() {
        val userId = server.addUser("13900000005", "secret05")
        server.passCertification(userId, "李四")
        val login = JobSteps.login("13900000005", "secret05")
        val freePhotoLive = JobSteps.createEvent(login, "免费相册", 1)   // isPay 0
        val videoLive = JobSteps.createEvent(login, "年会直播", 0)   // isPay 4

        // unpaid: the upgrade dialog, not the add-album sheet
        var screen = open(login, freePhotoLive, "免费相册")
        // The free event's button has to give a dialog that has btnUpdate and no etAlbumName
        // field.
        screen.binding.tvAddAlbum.performClick()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate))
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.etAlbumName))

        screen = open(login, videoLive, "年会直播")
        screen.binding.tvAddAlbum.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etAlbumName) != null }
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        // Submitting with an empty name is refused before anything else is checked.
        sheet.findViewById<View>(R.id.tv_commit)!!.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请输入分区名称" }

        sheet.findViewById<ClearEditTextWithCounter>(R.id.etAlbumName)!!.editText.setText("新人入场")
        sheet.findViewById<SwitchButton>(R.id.sbPwdVisit)!!.setChecked(true)
        sheet.findViewById<View>(R.id.tv_commit)!!.performClick()
        // The switch is on but the password is empty.
        idleUntil { ShadowToast.getTextOfLatestToast() == "请输入6位数字密码" }
        // five digits: the server refuses
        val shown = ShadowToast.shownToastCount()
        sheet.findViewById<ClearEditTextWithCounter>(R.id.etPwd)!!.editText.setText("12345")
        sheet.findViewById<View>(R.id.tv_commit)!!.performClick()
        idleUntil { ShadowToast.shownToastCount() > shown && ShadowToast.getTextOfLatestToast() == "请输入6位数字密码" }
        // Neither refused submit added an album; the event still has only its default one.
        assertEquals(listOf("默认相册"), albumNames(login, videoLive))

        screen.binding.tvAddAlbum.performClick()
        // !== sheet skips the first sheet, which may still be the latest dialog, until the new one
        // appears.
        idleUntil { ShadowDialog.getLatestDialog() !== sheet && ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etAlbumName) != null }
        val again: Dialog = ShadowDialog.getLatestDialog()
        again.findViewById<ClearEditTextWithCounter>(R.id.etAlbumName)!!.editText.setText("新人入场")
        // the password switch stays shown; the password field shows only while it is on
        val pwd = again.findViewById<ClearEditTextWithCounter>(R.id.etPwd)!!
        // The password field starts hidden, with the switch off.
        assertFalse(pwd.isShown)
        // Each tap flips the switch: on, off, on, and the field's visibility must follow every
        // time.
        for (on in listOf(true, false, true)) {
            JobSteps.tap(again.findViewById(R.id.sbPwdVisit)!!, touch = true)
            assertEquals(on, pwd.isShown)
        }
        pwd.editText.setText("123456")
        JobSteps.tap(again.findViewById(R.id.tv_commit)!!)
        // The server's record for the new album must hold the switch as 1 and the password exactly
        // "123456".
        idleUntil { server.albums(videoLive).filter { it["albumName"] == "新人入场" }.map { it["passwordSwitch"] to it["password"] } == listOf(1 to "123456") }
    }

    /** Opens the album manager as the live list's "quality" button does, once the event's info has come. */
    private fun open(login: LoginPasswordActivity, liveId: Int, title: String): PhotosManagerActivity {
        PhotosManagerActivity.start(login, liveId, true)
        val screen = JobSteps.started(login, PhotosManagerActivity::class.java)
        // The title bar shows the event's name only once its info has loaded, so the screen is
        // ready to use after this.
        idleUntil { screen.binding.mTitleBar.titleView.text == title }
        return screen
    }

    /**
     * Album names as the app reads them for the event.
     */
    private fun albumNames(login: LoginPasswordActivity, liveId: Int) = JobSteps.albums(login, liveId).map { it.albumName }
}
