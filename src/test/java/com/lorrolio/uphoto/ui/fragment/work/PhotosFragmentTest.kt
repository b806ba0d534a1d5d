package com.lorrolio.uphoto.ui.fragment.work

import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity
import com.lorrolio.uphoto.ui.adapter.QualityPhotosAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Unpublish, publish and delete an album's photos from the album page's edit mode; each ends with its success
 * message, also while another album's page has not been visited yet.
 */
// a phone-sized screen: the album page's header and bars leave Robolectric's default 470dp screen too short for the list
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PhotosFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()

    private var eventId = 0
    private var albumId = 0

    @Test
    fun batchOperationsChangeTheAlbumOnTheServer() {
        val login = signInWithAnEvent("13900000008", "secret08")
        var added: String? = null
        HttpClient.requestActivityMap(login, true, url = "srv/activityAlbum", params = mapOf("activityId" to eventId, "albumName" to "新人入场",
            "englishName" to "", "visitorsUpload" to 0, "passwordSwitch" to 0, "password" to ""), clazz = String::class.java,
            callback = object : HttpClient.ResponseCallback<String> { override fun onSuccess(data: String) { added = data } })
        idleUntil { added != null }
        val (a, b, c) = (1..3).map { server.addPhoto(albumId, "IMG_000$it.JPG", JobSteps.jpegBytes(60 + it)) }

        // the album manager, on the default album's page; the new album's page is not visited
        PhotosManagerActivity.start(login, eventId, true)
        val screen = JobSteps.started(login, PhotosManagerActivity::class.java)
        idleUntil { screen.binding.mViewpager.adapter?.count == 3 }
        val page = albumPage(screen)
        val list = page.binding.mRecyclerView
        val adapter = list.adapter as QualityPhotosAdapter
        idleUntil { adapter.data.size == 3 }

        fun tap(photoId: Int) {
            val position = adapter.data.indexOfFirst { it.id == photoId }
            idleUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_photo).performClick()
        }

        page.binding.btnEdit.performClick()
        page.binding.tvPhotoHide.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请选择照片" }

        // uploaded photos are published; take two down, then put one back
        tap(a)
        tap(b)
        page.binding.tvPhotoHide.performClick()
        idleUntil { ids("1") == listOf(c) }
        assertEquals(setOf(a, b), ids("0").toSet())
        idleUntil { ShadowToast.showedToast("已取消发布") }
        idleUntil { adapter.selectedIds.isEmpty() && adapter.data.size == 3 }
        tap(b)
        page.binding.tvPhotoSend.performClick()
        idleUntil { ids("0") == listOf(a) }
        idleUntil { ShadowToast.showedToast("发布成功") }

        // delete asks first
        idleUntil { adapter.selectedIds.isEmpty() && adapter.data.size == 3 }
        tap(c)
        page.binding.tvPhotoDelete.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_ui_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm)!!.performClick()
        idleUntil { ids("").toSet() == setOf(a, b) }
        idleUntil { adapter.data.map { it.id }.toSet() == setOf(a, b) }
        assertEquals("已删除", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowToast.showedToast("活动不存在"))
    }

    /**
     * The phone turns while the move sheet is open: the sheet the system brings back has lost the albums and the page's
     * listener, and closes instead of taking the screen down.
     */
    @Test
    fun theMoveSheetBroughtBackAfterATurnCloses() {
        val login = signInWithAnEvent("13900000009", "secret09")
        server.addPhoto(albumId, "IMG_0001.JPG", JobSteps.jpegBytes(61))
        PhotosManagerActivity.start(login, eventId, true)
        val screen = JobSteps.started(login, PhotosManagerActivity::class.java)
        idleUntil { (screen.binding.mViewpager.adapter?.count ?: 0) >= 2 }
        val page = albumPage(screen)
        val list = page.binding.mRecyclerView
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        page.binding.btnEdit.performClick()
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_photo).performClick()
        page.binding.tvPhotoMove.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAddAlbum)?.isShown == true }

        screen.recreate()
        idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tvAddAlbum) != null } }
    }

    /** A new user signed in, with an event whose default album is [albumId]; returns the screen signed in on. */
    private fun signInWithAnEvent(phone: String, password: String): LoginPasswordActivity {
        server.addUser(phone, password)
        val login = JobSteps.login(phone, password)
        eventId = JobSteps.createEvent(login, "年会直播", 0)
        albumId = JobSteps.albums(login, eventId)[0].id
        return login
    }

    /** Turns the manager to its second page, the album [albumId]'s, and returns that page once it is resumed. */
    private fun albumPage(screen: PhotosManagerActivity): PhotosFragment {
        screen.binding.mViewpager.currentItem = 1
        lateinit var page: PhotosFragment
        idleUntil {
            screen.supportFragmentManager.fragments.filterIsInstance<PhotosFragment>()
                .firstOrNull { it.arguments?.getInt("albumId") == albumId && it.isResumed }?.also { page = it } != null
        }
        return page
    }

    /** The album's photo ids for a status filter, asked for as the page asks for them. */
    private fun ids(photoStatus: String) = JobSteps.photos(eventId, albumId, photoStatus).map { it.id }
}
