/*
 * Backs an account-security screen: it fetches the current user's name and phone number and
 * submits username changes, exposing the results through read-only LiveData. Each request runs
 * inside launchIo, so results are delivered with postValue rather than setValue. Both calls set
 * loading before they start and clear it in a finally block, so the indicator drops after success,
 * a failed result or a thrown exception. A successful rename also rewrites the locally stored
 * login info.
 */
package com.lorrolio.uphoto.ui.my.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.utils.UserManager
import java.io.Serializable

class AccountSafeViewModel : BaseViewModel() {

    /**
     * A null name or phone from the server becomes an empty string, so the LiveData holds null
     * only until the first load succeeds.
     */
    data class AccountInfoState(
        val username: String = "",
        val phoneNum: String = ""
    ) : Serializable

    /**
     * Failure results leave username empty; only a success result carries the submitted name.
     */
    data class ModifyUsernameResult(
        val success: Boolean = false,
        val message: String = "",
        val username: String = ""
    ) : Serializable

    private val accountInfoData = MutableLiveData<AccountInfoState?>()
    val accountInfo: LiveData<AccountInfoState?> get() = accountInfoData

    private val modifyResultData = MutableLiveData<ModifyUsernameResult?>()
    val modifyResult: LiveData<ModifyUsernameResult?> get() = modifyResultData

    fun loadAccountInfo() {
        postLoading(true)
        launchIo {
            try {
                // A failed result is reported through exceptionOrNull, while exceptions thrown by
                // the call or inside onSuccess fall to the catch below; both paths use the same
                // fallback text.
                HttpApiCoroutine.get<UserInfoBean>("srv/user/getUserinfo")
                    .onSuccess { bean ->
                        accountInfoData.postValue(
                            AccountInfoState(
                                username = bean.username ?: "",
                                phoneNum = bean.mobPhone ?: ""
                            )
                        )
                    }
                    .exceptionOrNull()?.let { throwable ->
                        postErrorMessage(throwable.message ?: "加载账号信息失败")
                    }
            } catch (e: Exception) {
                postErrorMessage(e.message ?: "加载账号信息失败")
            } finally {
                postLoading(false)
            }
        }
    }

    fun modifyUsername(username: String) {
        postLoading(true)
        launchIo {
            try {
                val params = mutableMapOf<String, Any>()
                params["username"] = username
                HttpApiCoroutine.post<LoginInfoBean>("srv/user/updateActiveUser", params)
                    .onSuccess { bean ->
                        bean.isLogin = true
                        bean.identity = 0
                        bean.isNeedRefresh = false
                        // The token is read from the stored login info before saveLoginInfo
                        // replaces it, so the saved record keeps the current token rather than the
                        // response's.
                        bean.appToken = UserManager.getInstance().getLoginInfo().appToken
                        UserManager.getInstance().saveLoginInfo(bean)
                        modifyResultData.postValue(
                            ModifyUsernameResult(
                                success = true,
                                message = "修改成功",
                                username = username
                            )
                        )
                        postMessage("修改成功")
                    }
                    .exceptionOrNull()?.let { throwable ->
                        modifyResultData.postValue(ModifyUsernameResult(success = false, message = throwable.message ?: "修改失败"))
                        postErrorMessage(throwable.message ?: "修改失败")
                    }
            } catch (e: Exception) {
                // Observers of modifyResult get a failure entry here as well as the error message,
                // so they can react either way.
                modifyResultData.postValue(ModifyUsernameResult(success = false, message = e.message ?: "修改失败"))
                postErrorMessage(e.message ?: "修改失败")
            } finally {
                postLoading(false)
            }
        }
    }
}
