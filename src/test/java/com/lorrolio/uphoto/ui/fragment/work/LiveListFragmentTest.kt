package com.lorrolio.uphoto.ui.fragment.work

import android.Manifest
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.home.QRCodeEditActivity
import com.lorrolio.uphoto.ui.activity.work.CreatePhotoActivity
import com.lorrolio.uphoto.ui.activity.work.edit.FixedRatioComposeActivity
import com.lorrolio.uphoto.ui.dialog.LivePhotoMoreBottomDialog
import com.lorrolio.uphoto.ui.dialog.LiveShareBottomDialog
import com.lorrolio.uphoto.ui.view.SwitchButton
import com.lorrolio.uphoto.utils.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.RxHttpPlugins
import java.util.TimeZone
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * The work tab's photo-live list shows the user's events; pin and unpin from a card's "more" sheet.
 * The sheet's upgrade offers the event time the user bought; a company owner's upgrade takes none.
 * A professional member's 去升级 on a free album's poster upgrades it without a bought time.
 * A card's share sheet opens the QR poster, which shows the event's title; a custom logo is picked,
 * cropped and saved on its edit page, and the poster opened again shows it.
 * A card's copy, twice, from the work tab; the refreshes it sets off leave both lists (photo and video) whole.
 */
@RunWith(RobolectricTestRunner::class)
class LiveListFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()
    private val zone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() {
        TimeZone.setDefault(zone)
    }

    @Test
    fun listsTheUsersEventsAndPinsThroughTheMoreSheet() {
        val userId = server.addUser("13900000004", "secret04")
        server.passCertification(userId, "张三")
        val login = JobSteps.login("13900000004", "secret04")
        for (title in listOf("婚礼相册", "年会相册")) JobSteps.createEvent(login, title, 1)

        val list = JobSteps.openPhotoLiveList(login)
        idleUntil { titles(list) == listOf("年会相册" to false, "婚礼相册" to false) }

        operate(list, "婚礼相册", "置顶相册")
        idleUntil { titles(list) == listOf("婚礼相册" to true, "年会相册" to false) }
        assertEquals(listOf("婚礼相册"), pinnedOnServer())

        operate(list, "婚礼相册", "取消置顶")
        idleUntil { titles(list) == listOf("年会相册" to false, "婚礼相册" to false) }
        assertEquals(emptyList<String>(), pinnedOnServer())

        // one event time bought and paid: 升级相册 offers it
        val order = JobSteps.post(login, "srv/trxorder/appPay", mapOf("type" to 202, "number" to 1, "fromType" to 0), PayInfoBean::class.java)
        server.markOrderPaid(order.order!!.orderNo!!)
        openUpgrade(list, "婚礼相册", "(剩余场次：1场)")
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aCompanyOwnerUpgradesAFreeAlbumWithoutBoughtTimes() {
        val userId = server.addUser("13900000027", "secret27")
        server.passCertification(userId, "张三")
        server.addCompany(userId, 30)
        val login = JobSteps.login("13900000027", "secret27")
        JobSteps.createEvent(login, "婚礼相册", 1)
        val list = JobSteps.openPhotoLiveList(login)
        idleUntil { titles(list) == listOf("婚礼相册" to false) }

        // the company's term offers 专业版 without limit
        submitUpgrade(openUpgrade(list, "婚礼相册", "(剩余场次：无限场)"))

        // the list reloads the album upgraded, and no bought time was taken
        idleUntil { list.mAdapter.data.singleOrNull()?.isPay == 1 }
        assertEquals(0, JobSteps.post(login, "srv/user/getUserinfo", emptyMap(), UserInfoBean::class.java).userPhotoEmpower!!.getSurplusTimes())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aProfessionalMemberUpgradesAFreeAlbumFromThePostersUpgradeButton() {
        val userId = server.addUser("13900000030", "secret30")
        server.passCertification(userId, "张三")
        server.addMembership(userId, 1, 30)
        val login = JobSteps.login("13900000030", "secret30")
        JobSteps.createEvent(login, "婚礼相册", 1)
        AppPreferences.getInstance().setIfAccept()   // the privacy dialog agreed to
        val list = JobSteps.openPhotoLiveList(login)
        idleUntil { titles(list) == listOf("婚礼相册" to false) }

        // the free album's poster offers 去升级; for a member it opens the upgrade sheet, 专业版 without limit
        val poster = openPoster(list)
        idleUntil { poster.findViewById<TextView>(R.id.tv_action)?.text == "去升级" }
        JobSteps.tap(poster.findViewById(R.id.ll_action))
        submitUpgrade(upgradeSheet("(剩余场次：无限场)"))

        // the album is stored upgraded, and no bought time was taken
        idleUntil { list.mAdapter.data.singleOrNull()?.isPay == 1 }
        assertEquals(0, JobSteps.post(login, "srv/user/getUserinfo", emptyMap(), UserInfoBean::class.java).userPhotoEmpower!!.getSurplusTimes())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theQrPosterShowsTheEventTitleAndSavesACustomLogo() {
        val userId = server.addUser("13900000029", "secret29")
        server.passCertification(userId, "王五")
        val login = JobSteps.login("13900000029", "secret29")
        // a pro event (one event time bought and paid): its poster's logo may be edited
        val order = JobSteps.post(login, "srv/trxorder/appPay", mapOf("type" to 202, "number" to 1, "fromType" to 0), PayInfoBean::class.java)
        server.markOrderPaid(order.order!!.orderNo!!)
        val start = System.currentTimeMillis() + 3_600_000
        JobSteps.post(login, "srv/photoActivity", mapOf("isPay" to 1, "title" to "婚礼相册", "photoLive" to 1, "startTime" to start,
            "endTime" to start + 3_600_000), String::class.java)
        AppPreferences.getInstance().setIfAccept()   // the privacy dialog agreed to

        val list = JobSteps.openPhotoLiveList(login)
        idleUntil { titles(list) == listOf("婚礼相册" to false) }

        val poster = openPoster(list)
        assertEquals("婚礼相册", poster.findViewById<TextView>(R.id.tv_title)!!.text.toString())

        // 编辑 → 更换: a logo from the gallery (the app may read photos), cropped square, is uploaded and saved
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        poster.findViewById<View>(R.id.ll_action)!!.performClick()
        val edit = JobSteps.started(list.requireActivity(), QRCodeEditActivity::class.java)
        JobSteps.pickFromGallery(JobSteps.jpeg(app.cacheDir, "LOGO.JPG", 96)) {
            edit.findViewById<View>(R.id.ll_replace)!!.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        }
        var crop: ShadowActivity.IntentForResult? = null
        idleUntil { crop = crop ?: shadowOf(edit).nextStartedActivityForResult; crop != null }
        val cropScreen = Robolectric.buildActivity(FixedRatioComposeActivity::class.java, crop!!.intent).setup().get()
        idleUntil { cropScreen.binding.cropImageView.cropRect?.isEmpty == false }
        cropScreen.binding.ivComposeConfirm.performClick()
        idleUntil { cropScreen.isFinishing }
        shadowOf(edit).receiveResult(crop!!.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        edit.findViewById<SwitchButton>(R.id.sb_show_logo)!!.setChecked(true)
        edit.findViewById<View>(R.id.tv_save)!!.performClick()
        idleUntil { ShadowToast.showedToast("已保存") && edit.isFinishing }

        // the poster opened again shows the saved logo, switched on: black in the middle, as the picked JPEG (the default is white)
        val again = openPoster(list)
        val thumb = again.findViewById<ImageView>(R.id.iv_logo_thumb)!!
        idleUntil { (thumb.drawable as? BitmapDrawable)?.bitmap?.let { Color.red(it.getPixel(it.width / 2, it.height / 2)) < 16 } == true }
        assertEquals(1f, thumb.alpha)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun copiesFromTheWorkTabLeaveBothListsWhole() {
        val userId = server.addUser("13900000021", "secret21")
        server.passCertification(userId, "张三")
        val login = JobSteps.login("13900000021", "secret21")
        for (title in listOf("婚礼相册", "年会相册")) JobSteps.createEvent(login, title, 1)
        for (title in listOf("婚礼直播", "年会直播")) JobSteps.createEvent(login, title, 0)
        val main = JobSteps.started(login, MainActivity::class.java)
        val (photos, videos) = JobSteps.openWorkTab(main)
        val videoTitles = listOf("年会直播" to false, "婚礼直播" to false)
        idleUntil { titles(photos)?.size == 2 && titles(videos) == videoTitles }

        // the second copy right after the first, while the lists may still be refreshing
        for (copy in listOf("婚礼相册副本", "婚礼相册副本2")) {
            operate(photos, "婚礼相册", "复制相册")
            idleUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == CreatePhotoActivity::class.java.name }
            JobSteps.submitCreateForm(JobSteps.started(main, CreatePhotoActivity::class.java), copy)
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        }
        val photoTitles = listOf("婚礼相册副本2", "婚礼相册副本", "年会相册", "婚礼相册").map { it to false }
        // no request in flight and nothing due on the main looper: every answer has come in
        idleUntil { RxHttpPlugins.getOkHttpClient().dispatcher.runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle &&
            titles(photos) == photoTitles && titles(videos) == videoTitles }
    }

    /** Taps 分享 on the first card, then 二维码 in the share sheet; returns the QR poster once it shows. */
    private fun openPoster(list: LiveListFragment): Dialog {
        val position = list.mAdapter.headerLayoutCount
        idleUntil { list.mAdapter.getViewByPosition(position, R.id.tv_share) != null }
        JobSteps.tap(list.mAdapter.getViewByPosition(position, R.id.tv_share)!!)
        var grid: RecyclerView? = null
        idleUntil {
            grid = list.requireActivity().supportFragmentManager.fragments.filterIsInstance<LiveShareBottomDialog>().singleOrNull()
                ?.view?.findViewById(R.id.rv_share_list)
            (grid?.childCount ?: 0) > 0
        }
        val qrCode = (0 until grid!!.childCount).map { grid!!.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_share_text)?.text == "二维码" }
        // each cell shows its target's name under the icon, with a width
        assertTrue(qrCode.findViewById<View>(R.id.tv_share_text).width > 0)
        JobSteps.tap(qrCode)
        idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.iv_qr_code) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Taps 升级相册 in the card's "more" sheet; returns the upgrade sheet once its 专业版 line offers [offer]. */
    private fun openUpgrade(list: LiveListFragment, title: String, offer: String): Dialog {
        operate(list, title, "升级相册")
        return upgradeSheet(offer)
    }

    /** The upgrade sheet, once its 专业版 line offers [offer]. */
    private fun upgradeSheet(offer: String): Dialog {
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvProfessionalVipDesc)?.text?.toString() == offer }
        return ShadowDialog.getLatestDialog()
    }

    /** Picks the start as the sheet's picker offers it and the end an hour on, then taps 提交. */
    private fun submitUpgrade(sheet: Dialog) {
        JobSteps.setNoon()
        JobSteps.tap(sheet.findViewById(R.id.tvStartTime))
        JobSteps.tap(sheet.findViewById(R.id.btnSubmit))
        JobSteps.tap(sheet.findViewById(R.id.tvEndTime))
        JobSteps.nextItem(sheet.findViewById(R.id.hour))
        JobSteps.tap(sheet.findViewById(R.id.btnSubmit))
        JobSteps.tap(sheet.findViewById(R.id.tvSubmit))
    }

    private fun titles(list: LiveListFragment) =
        runCatching { list.mAdapter.data.map { it.title.toString() to it.isTop } }.getOrNull()

    /** Taps "more" on the card (on another photo card if the rows move meanwhile), then the operation in the sheet. */
    private fun operate(list: LiveListFragment, title: String, operation: String) {
        val position = list.mAdapter.data.indexOfFirst { it.title == title } + list.mAdapter.headerLayoutCount
        list.binding.mRecyclerView.scrollToPosition(position)
        // a card takes taps once the list is laid out with its latest rows
        idleUntil { list.mAdapter.getViewByPosition(position, R.id.tv_more) != null && !list.binding.mRecyclerView.hasPendingAdapterUpdates() }
        list.mAdapter.getViewByPosition(position, R.id.tv_more)!!.performClick()
        var grid: RecyclerView? = null
        idleUntil {
            grid = list.childFragmentManager.fragments.filterIsInstance<LivePhotoMoreBottomDialog>().singleOrNull()
                ?.view?.findViewById(R.id.mRecyclerView)
            (grid?.childCount ?: 0) > 0
        }
        val cells = (0 until grid!!.childCount).map { grid!!.getChildAt(it) }
        cells.first { it.findViewById<TextView>(R.id.tv_operation)?.text == operation }.performClick()
    }

    private fun pinnedOnServer(): List<String> {
        var pinned: List<LiveBean>? = null
        HttpClient.fetchList(false, "srv/activity-user-stick/listOfApp?range=0&photoLive=1", null, LiveBean::class.java)
            .subscribe { pinned = it }
        idleUntil { pinned != null }
        return pinned!!.map { it.title.toString() }
    }
}
