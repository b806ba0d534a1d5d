/*
 * Drives HttpClient's request methods against the JobSteps.Backend rule and checks what reaches
 * the callbacks. The first test registers a user, logs in through requestActivityMap, saves the
 * returned login in UserManager, then fetches the user info through requestActivityCached and
 * compares the parsed id and phone. The second test saves a token the server does not know and
 * expects no success, a finishing screen and a start of LoginFastActivity. The third test hands a
 * hand-built OkHttp Response with two Set-Cookie headers straight to ResponseParser. The await
 * helper turns a callback into a return value by idling the looper until either callback fires.
 */
package com.lorrolio.uphoto.http

import app.error.ErrorInfo
import app.status.RequestAction
import com.lorrolio.uphoto.entity.CookieBean
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.utils.UserManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * Requests through HttpClient to the backend stand-in: the parsed entity, and a 401 taking the login-expired path;
 * and the cookies of a reply as ResponseParser reads them.
 */
@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    @get:Rule
    val server = JobSteps.Backend()
    /**
     * JUnit creates a new test instance per method, so each test gets its own freshly set-up
     * activity.
     */
    private val screen = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()

    @Test
    fun userInfoWithTheLoginTokenIsParsed() {
        val id = server.addUser("13800000001", "secret01")
        val login = await<LoginInfoBean> {
            HttpClient.requestActivityMap(screen, url = "srv/user/loginByApp", params = mapOf("username" to "13800000001", "password" to "secret01"), clazz = LoginInfoBean::class.java, callback = it)
        }
        // The login is marked logged in before saving, so the user-info request below runs as this
        // user; the id check passes only then.
        UserManager.getInstance().saveLoginInfo(login.apply { isLogin = true })
        val user = await<UserInfoBean> { HttpClient.requestActivityCached(screen, url = ApiUrls.USER_INFO, clazz = UserInfoBean::class.java, callback = it) }
        assertEquals(id, user.id)
        assertEquals("13800000001", user.mobPhone)
    }

    @Test
    fun code401OpensTheLoginScreen() {
        // A token the server never issued makes it answer 401.
        UserManager.getInstance().saveLoginInfo(LoginInfoBean(appToken = "unknown-token", isLogin = true))
        var user: UserInfoBean? = null
        HttpClient.requestActivityCached(screen, url = ApiUrls.USER_INFO, clazz = UserInfoBean::class.java,
            callback = object : HttpClient.ResultCallback<UserInfoBean> {
                override fun onSuccess(data: UserInfoBean) { user = data }
            })
        // The wait is on the screen finishing, since the callback is not expected to fire on this
        // path.
        idleUntil { screen.isFinishing }
        assertNull(user)
        // nextStartedActivity consumes the oldest started intent; component!! throws if that
        // intent names no component.
        assertEquals(LoginFastActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun everySetCookieLineIsKeptOnTheCookieBean() {
        val reply = Response.Builder().request(Request.Builder().url("http://127.0.0.1/srv/user/cookie").build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .addHeader("Set-Cookie", "SESSION=s1; Path=/").addHeader("Set-Cookie", "companyId=7; Path=/")
            .body("""{"code":0,"data":{"id":1}}""".toResponseBody("application/json".toMediaType())).build()
        val cookie = ResponseParser<CookieBean>(CookieBean::class.java).onParse(reply)
        // The header values are joined in order with "; ": "SESSION=s1; Path=/" then "companyId=7;
        // Path=/" gives the expected string.
        assertEquals("SESSION=s1; Path=/; companyId=7; Path=/", cookie.value)
    }

    private fun <T : Any> await(request: (HttpClient.ResultCallback<T>) -> Unit): T {
        var result: T? = null
        var error: ErrorInfo? = null
        request(object : HttpClient.ResultCallback<T> {
            override fun onSuccess(data: T) { result = data }
            override fun onRequestError(e: ErrorInfo, action: RequestAction) { error = e }
        })
        // The error is asserted only after the wait, so a request error fails the test with its
        // ErrorInfo in the message.
        idleUntil { result != null || error != null }
        assertNull(error)
        return result!!
    }
}
