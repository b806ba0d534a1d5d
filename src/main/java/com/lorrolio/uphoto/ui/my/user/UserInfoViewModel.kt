/*
 * Holds the current user's profile and an image upload token, and sends profile edits over HTTP,
 * publishing results through LiveData. Each request turns loading on, runs on an IO coroutine, and
 * turns loading off on both success and failure; a failure's message goes to the error channel. A
 * successful edit saves the returned login info with the stored app token carried over, then
 * reloads the profile so userInfo shows what the server now holds.
 */
package com.lorrolio.uphoto.ui.my.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.utils.UserManager

class UserInfoViewModel : BaseViewModel() {
    /**
     * Updated with postValue because results arrive on the IO coroutine, not the main thread.
     */
    private val mutableUserInfo: MutableLiveData<UserInfoBean> = MutableLiveData()
    val userInfo: LiveData<UserInfoBean> = mutableUserInfo

    private val mutableToken: MutableLiveData<GetTokenModel?> = MutableLiveData()
    /**
     * Observers get the whole token model; nothing here ever posts null.
     */
    val token: LiveData<GetTokenModel?> = mutableToken

    fun loadUserInfo() {
        postLoading(true)
        launchIo {
            val url = "srv/user/willcenterUserinfo"

            HttpApiCoroutine.get<UserInfoBean>(url)
                .onSuccess { loginBean ->
                    postLoading(false)
                    mutableUserInfo.postValue(loginBean)
                }
                .onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }
        }
    }

    fun requestUploadToken() {
        postLoading(true)
        launchIo {
            val url = "srv/activity/0/uploadToken?uploadType=image&photoLive=0"

            HttpApiCoroutine.get<GetTokenModel>(url)
                .onSuccess { getTokenModel ->
                    postLoading(false)
                    mutableToken.postValue(getTokenModel)
                }
                .onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }
        }
    }

    fun updateUserInfo(
        nickname: String? = null, avatar: String? = null,
        sex: String? = null, birthday: String? = null, address: String? = null
    ) {
        // Only non-null arguments are sent, so omitted fields are left out of the request; avatar is
        // sent as "avatar".
        val params = mutableMapOf<String, Any>()
        if (nickname != null)
            params["nickname"] = nickname
        if (avatar != null)
            params["avatar"] = avatar
        if (sex != null)
            params["sex"] = sex
        if (birthday != null)
            params["birthday"] = birthday
        if (address != null)
            params["address"] = address

        // When every argument is null, this returns before loading is shown, so no request is made
        // and no message appears.
        if (params.isEmpty())
            return

        postLoading(true)
        launchIo {
            val url = "srv/user/updateActiveUser"

            HttpApiCoroutine.post<LoginInfoBean>(url, params)
                .onSuccess { loginBean ->
                    postLoading(false)
                    postMessage("修改成功")
                    loginBean.isLogin = true
                    loginBean.identity = 0
                    loginBean.isNeedRefresh = false
                    // read注册登录token
                    loginBean.appToken = UserManager.getInstance().loginInfo.appToken
                    UserManager.getInstance().saveLoginInfo(loginBean)

                    // The profile is refreshed only after saving, and this call turns loading on
                    // again until that second request finishes.
                    loadUserInfo()
                }
                .onFailure {
                    postLoading(false)
                    postErrorMessage(it.message)
                }
        }
    }
}
