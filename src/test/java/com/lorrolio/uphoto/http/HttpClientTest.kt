package com.lorrolio.uphoto.http

import app.error.ErrorInfo
import app.status.RequestAction
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.utils.UserManager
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

/** Requests through HttpClient to the backend stand-in: the parsed entity, and a 401 taking the login-expired path. */
@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    @get:Rule
    val server = JobSteps.Backend()
    private val screen = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()

    @Test
    fun userInfoWithTheLoginTokenIsParsed() {
        val id = server.addUser("13800000001", "secret01")
        val login = await<LoginInfoBean> {
            HttpClient.requestActivityMap(screen, url = "srv/user/loginByApp", params = mapOf("username" to "13800000001", "password" to "secret01"), clazz = LoginInfoBean::class.java, callback = it)
        }
        UserManager.getInstance().saveLoginInfo(login.apply { isLogin = true })
        val user = await<UserInfoBean> { HttpClient.requestActivityCached(screen, url = ApiUrls.USER_INFO, clazz = UserInfoBean::class.java, callback = it) }
        assertEquals(id, user.id)
        assertEquals("13800000001", user.mobPhone)
    }

    @Test
    fun code401OpensTheLoginScreen() {
        UserManager.getInstance().saveLoginInfo(LoginInfoBean(appToken = "unknown-token", isLogin = true))
        var user: UserInfoBean? = null
        HttpClient.requestActivityCached(screen, url = ApiUrls.USER_INFO, clazz = UserInfoBean::class.java,
            callback = object : HttpClient.ResultCallback<UserInfoBean> {
                override fun onSuccess(data: UserInfoBean) { user = data }
            })
        idleUntil { screen.isFinishing }
        assertNull(user)
        assertEquals(LoginFastActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun <T : Any> await(request: (HttpClient.ResultCallback<T>) -> Unit): T {
        var result: T? = null
        var error: ErrorInfo? = null
        request(object : HttpClient.ResultCallback<T> {
            override fun onSuccess(data: T) { result = data }
            override fun onRequestError(e: ErrorInfo, action: RequestAction) { error = e }
        })
        idleUntil { result != null || error != null }
        assertNull(error)
        return result!!
    }
}
