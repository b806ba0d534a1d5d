/*
 * Drives a change of the user's phone number in two steps: an SMS code request that carries
 * captcha values, then the change request that carries that code. Both request methods show
 * loading, post to the server on an IO coroutine, publish a result through private LiveData
 * exposed read-only, and clear loading in a finally block. A successful change also updates the
 * phone stored in UserManager. No code here decrements countDown: sendSmsCode sets it to 60 and
 * enableResend sets it to 0.
 */
package com.lorrolio.uphoto.ui.my.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.utils.UserManager
import java.io.Serializable

class PhoneModifyViewModel : BaseViewModel() {

    /**
     * Posted by modifyPhone; newPhone is filled only on success and stays empty on failure.
     */
    data class ModifyPhoneResult(
        val success: Boolean = false,
        val message: String = "",
        val newPhone: String = ""
    ) : Serializable

    /**
     * Posted by sendSmsCode and enableResend; canResend is false only after a successful send,
     * while countDown holds the seconds to wait.
     */
    data class SendCodeState(
        val success: Boolean = false,
        val message: String = "",
        val canResend: Boolean = false,
        val countDown: Int = 0
    ) : Serializable

    /**
     * Mutable sources stay private so only this class posts; observers get the read-only views
     * through the getters at the end.
     */
    private val sendCodeStateLiveData = MutableLiveData<SendCodeState>()
    private val sendCodeStateView: LiveData<SendCodeState> = sendCodeStateLiveData
    private val modifyPhoneResultLiveData = MutableLiveData<ModifyPhoneResult>()
    private val modifyPhoneResultView: LiveData<ModifyPhoneResult> = modifyPhoneResultLiveData

    companion object {
        /**
         * Seconds placed in countDown after a code is sent.
         */
        const val COUNTDOWN_SECONDS = 60
    }

    fun sendSmsCode(phoneNum: String, areaCode: String, randStr: String, ticket: String) {
        postLoading(true)
        launchIo {
            try {
                val params = LinkedHashMap<String, String>()
                params["mobPhone"] = phoneNum
                params["capRandStr"] = randStr
                params["capTicket"] = ticket
                params["areaCode"] = areaCode
                // On success the server's response string becomes the state message shown to the
                // observer.
                HttpApiCoroutine.post<String>("srv/user/loginByAppSms/sendSmsCode", params)
                    .onSuccess {
                        sendCodeStateLiveData.postValue(
                            SendCodeState(
                                success = true,
                                message = it,
                                canResend = false,
                                countDown = COUNTDOWN_SECONDS
                            )
                        )
                    }.onFailure {
                        sendCodeStateLiveData.postValue(
                            SendCodeState(
                                success = false,
                                message = it.message ?: "发送验证码失败",
                                canResend = true
                            )
                        )
                        postErrorMessage(it.message ?: "发送验证码失败")
                    }
            } catch (e: Exception) {
                sendCodeStateLiveData.postValue(
                    SendCodeState(
                        success = false,
                        message = e.message ?: "发送验证码失败",
                        canResend = true
                    )
                )
                postErrorMessage(e.message ?: "发送验证码失败")
            } finally {
                // Runs on every path, so the loading indicator cannot stay on after an error.
                postLoading(false)
            }
        }
    }

    fun modifyPhone(phoneNum: String, smsCode: String, areaCode: String) {
        postLoading(true)
        launchIo {
            try {
                val params = LinkedHashMap<String, String>()
                params["mobPhone"] = phoneNum
                params["smsCode"] = smsCode
                params["areaCode"] = areaCode
                HttpApiCoroutine.post<String>("srv/user/changeMobPhone", params)
                    .onSuccess {
                        // The cached phone is updated before the result is posted, so observers
                        // reading UserManager already see the new number.
                        UserManager.getInstance().setMobPhone(phoneNum)
                        modifyPhoneResultLiveData.postValue(
                            ModifyPhoneResult(
                                success = true,
                                message = "手机号修改成功",
                                newPhone = phoneNum
                            )
                        )
                        postMessage("手机号修改成功")
                    }.onFailure {
                        modifyPhoneResultLiveData.postValue(
                            ModifyPhoneResult(
                                success = false,
                                message = it.message ?: "修改手机号失败"
                            )
                        )
                        postErrorMessage(it.message ?: "修改手机号失败")
                    }
            } catch (e: Exception) {
                modifyPhoneResultLiveData.postValue(
                    ModifyPhoneResult(
                        success = false,
                        message = e.message ?: "修改手机号失败"
                    )
                )
                postErrorMessage(e.message ?: "修改手机号失败")
            } finally {
                postLoading(false)
            }
        }
    }

    // Ends the countdown and allows resending, unless that state is already set
    fun enableResend() {
        // Before any post the default state is used, whose canResend is false, so a first call
        // still posts; after a send, (canResend false, countDown 60) becomes (true, 0) with
        // success and message kept.
        val currentState = sendCodeStateLiveData.value ?: SendCodeState()
        // Skipping an unchanged state avoids posting a duplicate value to observers.
        if (currentState.canResend && currentState.countDown == 0) {
            return
        }
        sendCodeStateLiveData.postValue(
            currentState.copy(
                canResend = true,
                countDown = 0
            )
        )
    }

    /**
     * Read-only view of change results for the screen to observe.
     */
    val modifyPhoneResult get() = modifyPhoneResultView

    val sendCodeState get() = sendCodeStateView

}
