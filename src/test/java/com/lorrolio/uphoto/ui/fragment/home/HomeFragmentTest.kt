package com.lorrolio.uphoto.ui.fragment.home

import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Job 8: the home tab shows the operator's case categories and, in a category's tab, its open photo lives with published photos. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val server = JobSteps.backend()

    @After
    fun stopServer() = server.stop()

    @Test
    fun homeTabListsTheCasesOfACategory() {
        val userId = server.addUser("13900000008", "secret08")
        server.passCertification(userId, "王五")
        val login = JobSteps.login("13900000008", "secret08")
        val wedding = JobSteps.createEvent(login, "海边婚礼", 1)
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        var albumId = 0
        HttpClient.requestActivityList(login, "srv/activity/$wedding/activityAlbum/app", AlbumBean::class.java,
            object : HttpClient.ListRequestCallback<AlbumBean> {
                override fun onSuccess(data: MutableList<AlbumBean>) { albumId = data[0].id }
            })
        idleUntil { albumId != 0 }
        server.addPhoto(albumId, "IMG_0001.JPG", jpeg)
        server.addCategory("婚礼", wedding)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil {
            home.childFragmentManager.fragments.filterIsInstance<HomeCaseListFragment>().singleOrNull()
                ?.adapter?.data?.map { it.title } == listOf("海边婚礼")
        }
    }
}
