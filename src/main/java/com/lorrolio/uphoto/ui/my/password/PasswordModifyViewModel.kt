/*
 * Sends a password change to the server inside a launchIo coroutine. It reports the outcome
 * through the base class's message helpers and as a ModifyPasswordResult posted to result for the
 * fragment. Loading is turned on before the request and turned off in finally.
 */
package com.lorrolio.uphoto.ui.my.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable

class PasswordModifyViewModel : BaseViewModel() {

    /**
     * shouldFinish is true only on success, which tells the observer it may close the screen.
     */
    data class ModifyPasswordResult(
        val success: Boolean = false,
        val message: String = "",
        val shouldFinish: Boolean = false
    ) : Serializable

    private val _result = MutableLiveData<ModifyPasswordResult>()
    val result: LiveData<ModifyPasswordResult> = _result

    fun modifyPassword(password: String, confirmPassword: String) {
        postLoading(true)
        launchIo {
            try {
                // linkedMapOf keeps the parameters in insertion order.
                val params = linkedMapOf<String, String>()
                params["password"] = password
                params["confirmPassword"] = confirmPassword
                HttpApiCoroutine.post<String>("srv/user/changePWD", params)
                    .onSuccess {
                        postMessage("密码重置成功")
                        // postValue can be called from any thread, so it works from inside this
                        // coroutine.
                        _result.postValue(
                            ModifyPasswordResult(
                                success = true,
                                message = "密码重置成功",
                                shouldFinish = true
                            )
                        )
                    }
                    .onFailure { throwable ->
                        val message = throwable.message ?: "修改密码失败"
                        _result.postValue(
                            ModifyPasswordResult(
                                success = false,
                                message = message,
                                shouldFinish = false
                            )
                        )
                        postErrorMessage(message)
                    }
            } catch (e: Exception) {
                // Anything thrown inside the try block is reported the same way as onFailure.
                val message = e.message ?: "修改密码失败"
                _result.postValue(
                    ModifyPasswordResult(
                        success = false,
                        message = message,
                        shouldFinish = false
                    )
                )
                postErrorMessage(message)
            } finally {
                // This runs after success, failure and caught exceptions alike, so loading is
                // always cleared.
                postLoading(false)
            }
        }
    }
}
