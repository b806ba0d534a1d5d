/*
 * ViewModel for SMS code login: sendSmsCode sends the phone number and captcha values to a send
 * endpoint and publishes a SendCodeState, verifySmsCode checks an entered code and publishes a
 * VerifyCodeResult, and requestResend forces the send state to resendable. Both network methods
 * set loading to true before launching and clear it when finished. They report each failure twice,
 * through their LiveData and through postErrorMessage. Values are set with postValue because they
 * are produced inside the launchIo coroutine.
 */
package com.lorrolio.uphoto.ui.my.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable

class AuthenticationViewModel : BaseViewModel() {
    private val mutableSendCodeState = MutableLiveData<SendCodeState>()
    val sendCodeState: LiveData<SendCodeState> = mutableSendCodeState
    private val mutableVerifyResult = MutableLiveData<VerifyCodeResult>()
    val verifyResult: LiveData<VerifyCodeResult> = mutableVerifyResult

    fun requestResend() {
        // With no state yet, the default has canResend false, so the first call still posts.
        val state = mutableSendCodeState.value ?: SendCodeState()
        // Already resendable with no countdown: return early so observers get no duplicate update.
        if (state.countDown == 0 && state.canResend) {
            return
        }
        // copy keeps the last success flag and message and changes only the resend fields.
        mutableSendCodeState.postValue(state.copy(canResend = true, countDown = 0))
    }

    fun sendSmsCode(phoneNum: String, randStr: String, ticket: String) {
        postLoading(true)
        launchIo {
            try {
                val header = mutableMapOf<String, String>()
                header["mobPhone"] = phoneNum
                header["capRandStr"] = randStr
                header["capTicket"] = ticket
                // The phone and captcha values travel in the map passed as the second argument to
                // post.
                HttpApiCoroutine.post<String>("srv/user/loginByAppSms/sendSmsCode", header)
                    .onSuccess {
                        // A successful send disables resend and sets countDown to 60. Nothing in
                        // this class counts it down, so requestResend is how the state is
                        // reopened.
                        mutableSendCodeState.postValue(
                            SendCodeState(
                                success = true,
                                message = it,
                                canResend = false,
                                countDown = COUNTDOWN_SECONDS
                            )
                        )
                    }.onFailure {
                        mutableSendCodeState.postValue(
                            SendCodeState(
                                success = false,
                                message = it.message ?: "发送验证码失败",
                                canResend = true,
                                countDown = 0
                            )
                        )
                        postErrorMessage(it.message ?: "发送验证码失败")
                    }
            } catch (e: Exception) {
                mutableSendCodeState.postValue(
                    SendCodeState(
                        success = false,
                        message = e.message ?: "发送验证码失败",
                        canResend = true,
                        countDown = 0
                    )
                )
                postErrorMessage(e.message ?: "发送验证码失败")
            } finally {
                // Runs on every path, so the loading flag is always cleared.
                postLoading(false)
            }
        }
    }

    fun verifySmsCode(phoneNum: String, smsCode: String) {
        postLoading(true)
        launchIo {
            try {
                val header = mutableMapOf<String, String>()
                header["mobile"] = phoneNum
                header["smsCode"] = smsCode
                HttpApiCoroutine.post<String>("srv/sms/smsCodeCheck", header)
                    .onSuccess {
                        // The response body is ignored, and success carries a fixed message.
                        mutableVerifyResult.postValue(VerifyCodeResult(true, "验证成功"))
                    }.onFailure {
                        mutableVerifyResult.postValue(VerifyCodeResult(false, it.message ?: "验证失败"))
                        postErrorMessage(it.message ?: "验证失败")
                    }
            } catch (e: Exception) {
                mutableVerifyResult.postValue(VerifyCodeResult(false, e.message ?: "验证失败"))
                postErrorMessage(e.message ?: "验证失败")
            } finally {
                postLoading(false)
            }
        }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_SENT = 1
        const val COUNTDOWN_SECONDS = 60
    }

    /**
     * Snapshot of the send step that the UI reads to decide whether the resend action is enabled.
     */
    data class SendCodeState(
        val success: Boolean = false,
        val message: String = "",
        val canResend: Boolean = false,
        val countDown: Int = 0,
    ) : Serializable
    data class VerifyCodeResult(
        val success: Boolean = false,
        val message: String = ""
    ) : Serializable
}
