package com.lorrolio.uphoto

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.dialog.CaptchaDialogs
import app.error.ErrorInfo
import app.status.RequestAction
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import backend.BackendServer
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.entity.VideoAlbumBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity
import com.lorrolio.uphoto.ui.activity.work.CreatePhotoActivity
import com.lorrolio.uphoto.ui.activity.work.upload.LocalUploadV2Activity
import com.lorrolio.uphoto.ui.fragment.work.LiveFragment
import com.lorrolio.uphoto.ui.fragment.work.LiveListFragment
import com.lorrolio.uphoto.ui.fragment.work.WorkFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import com.lorrolio.uphoto.ui.services.UploadServices
import com.lorrolio.uphoto.ui.view.pickerview.view.WheelView
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.UserManager
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import javax.imageio.ImageIO

/**
 * The steps the job tests share: the backend stand-in the app is pointed at, a password login on the login screen,
 * waiting on the main looper, the screens and services the app starts, an event created as the create screens send
 * it, the event's albums and photos as the app asks for them, and the dialogs, pickers and payment screens the tests
 * go through.
 */
object JobSteps {

    /** Starts the backend stand-in on a loopback port and points the app at it. */
    @JvmStatic
    fun backend(): BackendServer = BackendServer(0).start().also { BackendServer.pointAppAt(it) }

    /**
     * The backend stand-in as a test rule (`@get:Rule val server = JobSteps.Backend()`): started, with the app pointed
     * at it, when the test class is made, stopped after the test; it takes the stand-in's calls that the tests make.
     */
    class Backend : TestRule {
        /** The stand-in itself. */
        val instance = backend()

        /** The upload service the test's screen started; destroyed after the test, before the stand-in stops. */
        var uploadService: UploadServices? = null

        override fun apply(base: Statement, description: Description): Statement = object : Statement() {
            override fun evaluate() = try { base.evaluate() } finally { try { uploadService?.onDestroy() } finally { instance.stop() } }
        }

        fun addUser(phone: String, password: String) = instance.addUser(phone, password)
        fun passCertification(userId: Int, name: String) = instance.passCertification(userId, name)
        fun smsCodeFor(phone: String): String? = instance.smsCodeFor(phone)
        fun setPrice(priceType: Int, title: String, cents: Long) = instance.setPrice(priceType, title, cents)
        fun markOrderPaid(orderNo: String) = instance.markOrderPaid(orderNo)
        fun addCouponCode(code: String, type: Int, amount: Long, threshold: Long, validDays: Int) =
            instance.addCouponCode(code, type, amount, threshold, validDays)
        fun startCouponGift(amount: Long, threshold: Long, validDays: Int) = instance.startCouponGift(amount, threshold, validDays)
        fun addCompany(ownerId: Int, validDays: Int, vararg subAccountIds: Int) = instance.addCompany(ownerId, validDays, *subAccountIds)
        fun addMembership(userId: Int, kind: Int, validDays: Int) = instance.addMembership(userId, kind, validDays)
        fun addCategory(name: String, vararg eventIds: Int) = instance.addCategory(name, *eventIds)
        fun addMaterial(userId: Int, title: String, source: Int, sceneType: Int, image: ByteArray) =
            instance.addMaterial(userId, title, source, sceneType, image)
        fun addPhoto(albumId: Int, name: String, bytes: ByteArray) = instance.addPhoto(albumId, name, bytes)
        fun message(userId: Int, type: Int, title: String, content: String) = instance.message(userId, type, title, content)
        fun addIdCardPhoto(image: ByteArray, name: String?, idNum: String?) = instance.addIdCardPhoto(image, name, idNum)
        fun addLicensePhoto(image: ByteArray, company: String, creditCode: String, legalName: String) =
            instance.addLicensePhoto(image, company, creditCode, legalName)
        fun `object`(key: String?): ByteArray = instance.`object`(key)
        fun reports(): List<Map<String, Any?>> = instance.reports()

        /** The stand-in's videos in that video group (no app call lists them). */
        fun videos(groupId: Int) = stored("photos").filter { it["kind"] == "video" && it["albumId"] == groupId }

        /** The stand-in's albums of that event as it stores them (the app's album list reads no password). */
        fun albums(eventId: Int) = stored("albums").filter { it["activityId"] == eventId }

        @Suppress("UNCHECKED_CAST")
        private fun stored(field: String) =
            (BackendServer::class.java.getDeclaredField(field).apply { isAccessible = true }.get(instance) as Map<Int, Map<String, Any>>).values
    }

    /**
     * Runs the main looper, its clock going with real time, until [done] holds; then asserts it. A minute at most: a
     * busy machine (or ffmpeg compressing a clip) may take long, and a test that passes doesn't wait for it.
     */
    @JvmStatic
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Gives work a tap may have started time to run: 300 ms, then the main looper runs what is due. */
    @JvmStatic
    fun settle() {
        Thread.sleep(300)
        shadowOf(getMainLooper()).idle()
    }

    /** Logs in a user of the backend stand-in on the password login screen, as a user types and taps; returns that screen. */
    @JvmStatic
    fun login(phone: String, password: String): LoginPasswordActivity {
        val screen = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        screen.binding.etPhone.setText(phone)
        screen.binding.etPassword.setText(password)
        screen.loginWithPassword("randStr", "ticket")
        idleUntil { UserManager.getInstance().isLoggedIn }
        return screen
    }

    /** Answers the captcha of the latest dialog as the captcha service does, through the dialog's JS bridge. */
    @JvmStatic
    fun passCaptcha() {
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.mWebView)
        (shadowOf(web).getJavascriptInterface("inmuu") as CaptchaDialogs.CaptchaDialog).onVerify("ticket", "randStr")
    }

    /** The next screen of [type] that [from] started (or starts), created and resumed with the intent it was started with. */
    @JvmStatic
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        idleUntil {
            intent = intent ?: generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next service of [type] that the app started, created as Android creates it (its onStartCommand is the caller's). */
    @JvmStatic
    fun <T : Service> startedService(type: Class<T>): ServiceController<T> {
        val app = RuntimeEnvironment.getApplication()
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == type.name }
        return Robolectric.buildService(type, intent).create()
    }

    /** Creates the camera service MainActivity starts (its onStartCommand is the caller's); its binder answers the screens' bindService. */
    @JvmStatic
    fun createCameraService(): ServiceController<CameraService> {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(CameraService::class.java, Intent(app, CameraService::class.java)).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CameraService::class.java), service.get().binder)
        return service
    }

    /**
     * Taps [view] as a finger does: once the main looper has laid it out, it must be shown on the screen with a non-zero
     * size, and the middle of its visible part must lie inside the phone's screen (the job tests that use it run on a
     * phone: `@Config(qualifiers = "w411dp-h891dp")`). With [touch] the finger goes down and up on its middle, for a view
     * that answers touches rather than clicks (a SwitchButton).
     */
    @JvmStatic
    @JvmOverloads
    fun tap(view: View, touch: Boolean = false) {
        shadowOf(getMainLooper()).idle()
        val visible = Rect()
        val screen = view.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
        assertTrue("not shown on the screen: $view", view.isShown && view.width > 0 && view.height > 0 &&
            view.getGlobalVisibleRect(visible) && screen.contains(visible.centerX(), visible.centerY()))
        if (!touch) view.performClick() else {
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
                .forEach { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, view.width / 2f, view.height / 2f, 0)) }
            // Robolectric draws no window: a second of the screen's frames, so that what the touch animates ends as on a phone
            val frame = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
            repeat(60) { view.draw(frame) }
        }
    }

    /** Sets the default time zone to one where it is now noon, so that a time picker has later hours today; the test restores the zone. */
    @JvmStatic
    fun setNoon() = TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - OffsetDateTime.now(ZoneOffset.UTC).hour)))

    /** Drags a picker wheel up by one item, as a finger does, and lets it come to rest. */
    @JvmStatic
    fun nextItem(wheel: WheelView) {
        val index = wheel.currentItem
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        var y = 300f
        while (wheel.currentItem == index) {
            y -= 1f
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10f, y, 0))
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10f, y, 0))
        repeat(5) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            wheel.computeScroll()
        }
    }

    /** Taps the button of the latest dialog that reads [label]. */
    @JvmStatic
    fun tapDialogButton(label: String) = listOf(R.id.tv_ui_confirm, R.id.tv_ui_cancel)
        .map { ShadowDialog.getLatestDialog().findViewById<TextView>(it)!! }.single { it.text.toString() == label }.performClick()

    /** Creates an event as the create screens send it (`srv/photoActivity` for a photo live, `srv/activity` for a video live); returns its id. */
    @JvmStatic
    fun createEvent(from: BaseActivity<*>, title: String, photoLive: Int): Int {
        var id: String? = null
        var error: ErrorInfo? = null
        val start = System.currentTimeMillis() + 3_600_000
        HttpClient.requestActivityMap(from, true, url = if (photoLive == 1) "srv/photoActivity" else "srv/activity",
            params = mapOf("isPay" to 0, "title" to title, "photoLive" to photoLive, "startTime" to start, "endTime" to start + 3_600_000),
            clazz = String::class.java, callback = object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) { id = data }
                override fun onRequestError(e: ErrorInfo, action: RequestAction) { error = e }
            })
        idleUntil { id != null || error != null }
        assertNull(error)
        return id!!.toInt()
    }

    /** Posts [params] to [url] as the app's screens do; returns the answer's data. */
    @JvmStatic
    fun <T : Any> post(from: BaseActivity<*>, url: String, params: Map<String, Any>, type: Class<T>): T {
        var data: T? = null
        HttpClient.requestActivityMap(from, false, url = url, params = params, clazz = type,
            callback = object : HttpClient.ResponseCallback<T> { override fun onSuccess(answer: T) { data = answer } })
        idleUntil { data != null }
        return data!!
    }

    /** The event's albums, as the album manager asks for them (`srv/activity/{id}/activityAlbum/app`). */
    @JvmStatic
    fun albums(from: BaseActivity<*>, eventId: Int): List<AlbumBean> = list(from, "srv/activity/$eventId/activityAlbum/app", AlbumBean::class.java)

    /** The event's video groups, as the upload sheet asks for them (`srv/short-video-group/list/{id}`). */
    @JvmStatic
    fun videoGroups(from: BaseActivity<*>, eventId: Int): List<VideoAlbumBean> =
        list(from, "srv/short-video-group/list/$eventId", VideoAlbumBean::class.java)

    /** The list the app asks [url] for. */
    private fun <T : Any> list(from: BaseActivity<*>, url: String, type: Class<T>): List<T> {
        var list: List<T>? = null
        HttpClient.requestActivityList(from, url, type, object : HttpClient.ListRequestCallback<T> {
            override fun onSuccess(data: MutableList<T>) { list = data }
        })
        idleUntil { list != null }
        return list!!
    }

    /** Runs a command of the machine (ffmpeg, ffprobe), which must succeed; returns its output. */
    @JvmStatic
    fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertTrue(out, process.waitFor() == 0)
        return out
    }

    /** A [seconds]-second 160×120 clip (MPEG-4 part 2 video) that the machine's ffmpeg writes to [file]. */
    @JvmStatic
    fun clip(file: File, seconds: Int): File {
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=$seconds", "-c:v", "mpeg4", file.path)
        return file
    }

    /** The first page (40) of the album's photos (album 0: all the event's) of [photoStatus] ("": any), as PhotosFragment asks for them. */
    @JvmStatic
    @JvmOverloads
    fun photos(eventId: Int, albumId: Int, photoStatus: String = ""): List<PhotoBean> {
        var page: List<PhotoBean>? = null
        HttpClient.getPageWithParams("srv/activityAlbum/photos/pc?", mapOf("pageNum" to 1, "pageSize" to 40, "photoStatus" to photoStatus,
            "orderBy" to 0, "albumId" to albumId, "activityId" to eventId), PhotoBean::class.java).subscribe { page = it.list }
        idleUntil { page != null }
        return page!!
    }

    /** The bytes of a [width]×48 JPEG. */
    @JvmStatic
    fun jpegBytes(width: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    /** A [width]×48 JPEG named [name] in [folder]. */
    @JvmStatic
    fun jpeg(folder: File, name: String, width: Int): File = File(folder, name).apply { writeBytes(jpegBytes(width)) }

    /** A queued photo (event 7, album 3) of a one-colour 64×48 JPEG in the app's files, as the upload queue holds it. */
    @JvmStatic
    fun photoToEdit(): UploadPhoto {
        val jpeg = File(RuntimeEnvironment.getApplication().filesDir, "IMG_0001.JPG")
        jpeg.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 110, 120)) }
                .compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        return UploadPhoto(1, 7, 3, jpeg.name, jpeg.path, jpeg.path, 0)
    }

    /**
     * Opens the gallery upload screen as a user does: the upload button on the photo-live event's card in the work tab's
     * list, then the upload-mode sheet (展开, 本地上传, confirmed), each tapped; the camera service it binds and the upload
     * service it starts run as Android runs them ([home]: the MainActivity [login] already started, if any). Returns
     * the screen and that upload service.
     */
    @JvmStatic
    fun openLocalUpload(login: BaseActivity<*>, eventId: Int, home: MainActivity? = null): Pair<LocalUploadV2Activity, UploadServices> {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val main = home ?: started(login, MainActivity::class.java)
        createCameraService()
        val list = openPhotoLiveList(main)
        var card: View? = null
        idleUntil {
            val position = runCatching { list.mAdapter.data.indexOfFirst { it.id == eventId } }.getOrDefault(-1)
            card = if (position < 0) null else list.mAdapter.getViewByPosition(position + list.mAdapter.headerLayoutCount, R.id.tv_quick_pass)
            card != null
        }
        tap(card!!)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.clLocal) != null }
        // the sheet shows the last mode only until 展开 lists them all
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_arrow_01))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.clLocal))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCommit))
        val screen = started(list.requireActivity(), LocalUploadV2Activity::class.java)
        return screen to startedService(UploadServices::class.java).get()
    }

    /** Taps 选择照片 on the gallery upload screen's uploading page; the gallery picker answers with [photos] as the user's choice. */
    @JvmStatic
    fun pickPhoto(screen: LocalUploadV2Activity, vararg photos: File) {
        val uploading = screen.uploadedPhotoView as LocalUploadingV2Fragment
        pickFromGallery(*photos) { uploading.requireView().findViewById<View>(R.id.tvSelectPhoto).performClick() }
    }

    /** Runs [open], a tap that opens the gallery picker (PictureSelector); the picker answers with [photos] as the user's choice. */
    @JvmStatic
    fun pickFromGallery(vararg photos: File, open: () -> Unit) {
        val before = SelectorProviders.getInstance().selectorConfig
        // the picker opens only 600 ms (of the clock) after it last opened, a time its static keeps past the test that set it
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, SystemClock.elapsedRealtime() - 600)
        open()
        idleUntil { SelectorProviders.getInstance().selectorConfig.let { it !== before && it.onResultCallListener != null } }
        val media = photos.map { LocalMedia().apply { realPath = it.path; fileName = it.name; dateAddedTime = it.lastModified() } }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(media))
    }

    /** The semantics nodes (unmerged) of the Compose content [screen] shows. */
    @JvmStatic
    fun composeNodes(screen: Activity): List<SemanticsNode> {
        fun root(v: View): RootForTest? = v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        return root(screen.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(false).orEmpty()
    }

    /** The texts the Compose content of [screen] shows, the text fields' values among them. */
    @JvmStatic
    fun composeTexts(screen: Activity): List<String> = composeNodes(screen).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /** Waits until the Compose element whose tap is labelled [label] shows with a size and is enabled, then taps it. */
    @JvmStatic
    fun tapCompose(screen: Activity, label: String) {
        val node = { composeNodes(screen).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.label == label } }
        idleUntil { node()?.let { it.size.height > 0 && SemanticsProperties.Disabled !in it.config } == true }
        node()!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types [text] into the Compose text field that shows [placeholder] while it is empty. */
    @JvmStatic
    fun typeCompose(screen: Activity, placeholder: String, text: String) {
        fun shows(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == placeholder } || n.children.any(::shows)
        composeNodes(screen).first { SemanticsActions.SetText in it.config && shows(it) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /** The work tab's photo-live list (all of them) in the app's single-fragment host, as [from] opens it. */
    @JvmStatic
    fun openPhotoLiveList(from: Activity): LiveListFragment {
        FragmentsActivity.launchWithBundle(from, LiveListFragment::class.java,
            Bundle().apply { putString("photoLive", "1"); putInt("range", 0); putBoolean("isSupportSearch", false) })
        return started(from, FragmentsActivity::class.java).supportFragmentManager.fragments.filterIsInstance<LiveListFragment>().single()
    }

    /** Taps the work tab on [main]; returns its two lists (photo lives, video lives) once both are made. */
    @JvmStatic
    fun openWorkTab(main: MainActivity): List<LiveListFragment> {
        tap(main.findViewById<View>(R.id.tab_work)!!)
        var lists: List<LiveListFragment> = emptyList()
        idleUntil {
            lists = main.supportFragmentManager.fragments.filterIsInstance<WorkFragment>().flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<LiveFragment>().flatMap { it.fragments }.filterIsInstance<LiveListFragment>()
            lists.size == 2
        }
        return lists
    }

    /** On a real-name form, picks from the gallery for each card (by its title) a JPEG of the width given. */
    @JvmStatic
    fun pickCardPhotos(form: Activity, vararg cards: Pair<String, Int>) {
        for ((card, width) in cards) pickFromGallery(jpeg(form.cacheDir, "$width.JPG", width)) { tapCompose(form, card) }
    }

    /** On a real-name form, gets the SMS code through the captcha, types it as the phone received it and submits the form. */
    @JvmStatic
    fun submitRealName(form: Activity, server: Backend, phone: String) {
        tapCompose(form, "获取验证码")
        passCaptcha()
        idleUntil { server.smsCodeFor(phone) != null }
        typeCompose(form, "请输入短信验证码", server.smsCodeFor(phone)!!)
        tapCompose(form, "提交认证")
    }

    /** Fills in the create form (its title, and the time pickers' results: in an hour, for two hours), submits it and waits until it closes. */
    @JvmStatic
    fun submitCreateForm(form: CreatePhotoActivity, title: String) {
        form.binding.etLiveTitle.setText(title)
        form.startTime = System.currentTimeMillis() + 3_600_000
        form.endTime = form.startTime + 7_200_000
        form.binding.tvSubmit.performClick()
        idleUntil { form.isFinishing }
    }

    /** The pay screen for one membership (`VIP会员`) at [price] cents, with the extras a purchase hands it, once it shows the balance. */
    @JvmStatic
    fun openMembershipPayment(price: Long): PayDetailsActivity {
        val intent = Intent().putExtra("priceType", 1).putExtra("vipTitle", "VIP会员").putExtra("vipPrice", price).putExtra("vipCount", 1)
        val screen = Robolectric.buildActivity(PayDetailsActivity::class.java, intent).setup().get()
        idleUntil { screen.binding.tvBalance.text.startsWith("可用余额") }
        return screen
    }

    /** The user's photo-live orders (first page, all states), as my orders asks for them. */
    @JvmStatic
    fun userOrders(): List<OrderInfoBean> {
        var page: List<OrderInfoBean>? = null
        HttpClient.getPageWithParams("srv/trxorder/getUserOrders?", linkedMapOf("transactionStatus" to "", "photoLive" to 1, "pageSize" to 20, "pageNum" to 1),
            OrderInfoBean::class.java).subscribe { page = it.list }
        idleUntil { page != null }
        return page!!
    }
}
