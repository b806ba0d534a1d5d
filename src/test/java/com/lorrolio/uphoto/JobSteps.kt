package com.lorrolio.uphoto

import android.app.Activity
import android.os.Looper.getMainLooper
import app.error.ErrorInfo
import app.status.RequestAction
import backend.BackendServer
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The steps the job tests share: the backend stand-in the app is pointed at, a password login on the login screen,
 * waiting on the main looper, the screen an activity starts, an event created as the create screens send it.
 */
object JobSteps {

    /** Starts the backend stand-in on a loopback port and points the app at it. */
    @JvmStatic
    fun backend(): BackendServer = BackendServer(0).start().also { BackendServer.pointAppAt(it) }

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

    /** The next screen of [type] that [from] started, created and resumed with the intent it was started with. */
    @JvmStatic
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == type.name }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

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
}
