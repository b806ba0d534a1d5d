/*
 * Holds the personal identity verification form as one immutable state snapshot in a StateFlow,
 * and every setter and network callback replaces that snapshot through update. Each ID card side
 * goes through two steps: setSideImage resets the side when a local file is picked, then
 * onImageUploaded stores the returned file key. Unless manual review is on, onImageUploaded then
 * runs an OCR lookup that marks the side succeeded or failed and fills name and ID number from the
 * front. sendSmsCode starts a 60-second countdown once the request succeeds, and submit posts the
 * form with both sides' file keys, emitting one event on success.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lorrolio.uphoto.entity.CertificationOcrData
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.utils.UserManager
import config.DebugConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 个人认证页状态管理。
 *
 * 该 ViewModel 统一承接页面中的文本输入、图片识别进度、验证码倒计时、
 * 提交状态以及资料自动回填，避免 Compose 页面层直接操作业务状态。
 */
class ComposePersonalAuthViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Read from saved state and defaults to false when absent; when true, images are accepted
     * without any OCR lookup.
     */
    private val manualReview: Boolean = savedStateHandle[MANUAL_REVIEW_KEY] ?: false
    private val state = MutableStateFlow(
        PersonalAuthUiState(
            phone = UserManager.instance.mobPhone.orEmpty(),
            manualReview = manualReview,
        )
    )
    val uiState: StateFlow<PersonalAuthUiState> = state.asStateFlow()

    /**
     * With no replay, an event emitted while nothing collects is lost; the one-slot buffer keeps
     * emit from suspending behind a slow collector.
     */
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val eventFlow: SharedFlow<Unit> = events.asSharedFlow()

    private var countdownJob: Job? = null

    fun setIdNum(value: String) {
        // Characters that are not letters or digits are stripped before the 40-character cap, e.g.
        // "1101 0519-X" becomes "11010519X".
        state.update { it.copy(idCard = value.filter(Char::isLetterOrDigit).take(40)) }
    }

    fun setName(value: String) {
        state.update { it.copy(name = value.take(20)) }
    }

    fun setPhone(value: String) {
        // Keeps digits only, up to 11, e.g. "138-0013-8000" becomes "13800138000".
        state.update { it.copy(phone = value.filter(Char::isDigit).take(11)) }
    }

    fun setSmsCode(value: String) {
        state.update { it.copy(smsCode = value.filter(Char::isDigit).take(8)) }
    }

    /**
     * In manual review the slot shows SUCCESS at once, because no OCR result will ever arrive for
     * it.
     */
    fun setSideImage(side: IdCardSide, path: String) {
        state.update { current ->
            // 重新选图时整体替换该面，之前的文件标识不再保留
            val slot = IdCardSlot(
                localPath = path,
                detect = if (manualReview) IdCardDetectUi.SUCCESS else IdCardDetectUi.DETECTING
            )
            if (side == IdCardSide.FRONT) current.copy(front = slot) else current.copy(back = slot)
        }
    }

    fun onImageUploaded(side: IdCardSide, fileKey: String) {
        // A blank key leaves nothing to submit or recognise, so the side is failed through
        // failSide, which also clears the key.
        if (fileKey.isBlank()) {
            failSide(side, "上传成功但未返回文件标识")
            return
        }
        if (manualReview) {
            updateSide(side) { slot ->
                slot.copy(fileKey = fileKey, detect = IdCardDetectUi.SUCCESS)
            }
            return
        }
        // The key is stored before OCR starts, so it stays on the slot while detection is still
        // running.
        updateSide(side) { slot ->
            slot.copy(fileKey = fileKey, detect = IdCardDetectUi.DETECTING)
        }
        launchIo {
            HttpApiCoroutine.get<CertificationOcrData>(
                "srv/certification/ocrDetail/%s".format(side.ocrType),
                mapOf("fileKey" to fileKey)
            ).onSuccess { data ->
                val result = data.idCardocrResult
                // A side counts as recognised only when the result is non-null and its code is 0.
                // The stored key becomes fileInfo from the response when present, otherwise the
                // uploaded key.
                if (result != null && result.code == 0) {
                    updateSide(side) { slot ->
                        slot.markSuccess(data.fileInfo ?: fileKey)
                    }
                    // Only the front side fills the fields, and a blank OCR value keeps what the
                    // user typed, e.g. an OCR name of "" leaves the name unchanged.
                    if (side == IdCardSide.FRONT) {
                        state.update { current ->
                            current.copy(
                                name = result.name.orEmpty().ifBlank { current.name },
                                idCard = result.idNum.orEmpty().ifBlank { current.idCard }
                            )
                        }
                    }
                } else {
                    // On OCR rejection the key is kept and the side is marked FAILED, unlike
                    // markFailed, which clears the key.
                    updateSide(side) {
                        it.copy(fileKey = fileKey, detect = IdCardDetectUi.FAILED)
                    }
                }
            }.onFailure {
                updateSide(side) {
                    it.copy(fileKey = fileKey, detect = IdCardDetectUi.FAILED)
                }
                handleError(it)
            }
        }
    }

    fun failSide(side: IdCardSide, message: String? = null) {
        updateSide(side) { it.markFailed() }
        // A null or blank message posts nothing; only the slot is marked failed.
        message?.takeIf { it.isNotBlank() }?.let(::postErrorMessage)
    }

    fun sendSmsCode(randStr: String, ticket: String) {
        val phone = state.value.phone
        if (!state.value.canSendSmsCode()) {
            postErrorMessage("请输入正确的手机号码")
            return
        }
        // Loading is cleared in the finally block, so it ends even if the call throws.
        postLoading(true)
        launchIo {
            try {
                HttpApiCoroutine.post<String>(
                    "srv/user/loginByAppSms/sendSmsCode",
                    mapOf("mobPhone" to phone, "capRandStr" to randStr, "capTicket" to ticket)
                ).onSuccess {
                    startCountdown()
                    // 调试模式下用接口返回内容回填验证码
                    if (DebugConfig.isDebug() && it.isNotBlank()) {
                        state.update { current ->
                            current.copy(smsCode = it.filter(Char::isDigit).take(8))
                        }
                    } else {
                        postMessage("发送成功")
                    }
                }.onFailure(::handleError)
            } finally {
                postLoading(false)
            }
        }
    }

    /**
     * This parameter shadows the saved-state field, so the endpoint follows the caller's argument.
     */
    fun submit(manualReview: Boolean = false) {
        val current = state.value
        if (!current.isSubmittable()) return
        // Returns early while loading is true, so a second tap cannot send a duplicate request
        // while one is in flight.
        if (loading.value == true) return

        val frontKey = current.front.fileKey
        val backKey = current.back.fileKey
        if (frontKey.isNullOrBlank() || backKey.isNullOrBlank()) {
            postErrorMessage("请上传身份证正反面")
            return
        }

        postLoading(true)
        launchIo {
            try {
                val suffix = if (manualReview) "srv/certification" else "srv/certification/save"
                // The SMS code goes in the query string and the rest in the body; the company
                // fields are sent empty with type 0.
                HttpApiCoroutine.post<String>(
                    "$suffix?smsCode=${current.smsCode}",
                    mapOf(
                        "name" to current.name,
                        "mobPhone" to current.phone,
                        "personalIdCard" to current.idCard,
                        "personalIdCardFront" to frontKey,
                        "personalIdCardReverse" to backKey,
                        "companyName" to "",
                        "companySocialCode" to "",
                        "companyBusinessLicense" to "",
                        "type" to 0
                    )
                ).onSuccess {
                    events.emit(Unit)
                }.onFailure(::handleError)
            } finally {
                postLoading(false)
            }
        }
    }

    private fun startCountdown() {
        // Cancelling the previous job on resend stops two loops from writing smsCountdown at once.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Counts 60 down to 1 at one-second steps, then writes 0 after the last delay, about
            // 60 seconds in all.
            for (second in COUNTDOWN_SECONDS downTo 1) {
                state.update { it.copy(smsCountdown = second) }
                delay(1000)
            }
            state.update { it.copy(smsCountdown = 0) }
        }
    }

    private fun updateSide(
        side: IdCardSide,
        transform: (IdCardSlot) -> IdCardSlot
    ) {
        state.update { current ->
            if (side == IdCardSide.FRONT) {
                current.copy(front = transform(current.front))
            } else {
                current.copy(back = transform(current.back))
            }
        }
    }

    /**
     * Dropping the key makes submit reject the form until this side is uploaded again.
     */
    private fun IdCardSlot.markFailed(): IdCardSlot =
        copy(fileKey = null, detect = IdCardDetectUi.FAILED)

    private fun IdCardSlot.markSuccess(fileKey: String): IdCardSlot =
        copy(fileKey = fileKey, detect = IdCardDetectUi.SUCCESS)

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * Length in seconds of the SMS resend countdown, and the saved-state key that enables
         * manual review.
         */
        const val COUNTDOWN_SECONDS = 60
        const val MANUAL_REVIEW_KEY = "manual_review"
    }
}
