/*
 * Backs the enterprise certification form by holding one immutable EnterpriseAuthUiState in a
 * StateFlow that every setter and network callback replaces through copy. Text setters clean and
 * cap input as it arrives. Each of the three document slots (ID front, ID back, license) starts
 * when an image is picked, gets a file key once uploaded, and outside manual review is then passed
 * through OCR, whose results can prefill the text fields. Sending an SMS code starts a 60-second
 * countdown in the same state. Submit needs all three file keys and reports success through a
 * one-shot SharedFlow instead of the state.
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
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * "我=>提交企业认证"页面。
 */
class ComposeEnterpriseAuthViewModel(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Read once from the navigation arguments and defaults to false. When true, slots skip OCR and
     * are marked SUCCESS as soon as an image is picked or uploaded. submit takes its own flag and
     * does not read this one.
     */
    private val manualReview: Boolean = savedStateHandle.get<Boolean>("manual_review") ?: false

    /**
     * The phone field starts from the logged-in user's number, or an empty string if there is
     * none.
     */
    private val mutableState = MutableStateFlow(
        EnterpriseAuthUiState(
            phone = UserManager.getInstance().getMobPhone() ?: "",
            manualReview = manualReview,
        )
    )
    val state = mutableState.asStateFlow()
    /**
     * The one buffered slot lets emit return without waiting for a slow collector. With no
     * collector at all, the event is lost because there is no replay.
     */
    private val submitSuccessEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val submitSuccess = submitSuccessEvents.asSharedFlow()

    /**
     * Kept so that a new countdown can cancel a running one instead of two loops writing
     * smsCountdown at once.
     */
    private var countdownJob: Job? = null

    fun setPersonName(value: String) {
        mutableState.update { it.copy(legalName = value.take(20)) }
    }

    fun setPhone(value: String) {
        // Non-digits are removed before truncation, so "138-0013-8000" becomes "13800138000",
        // which is 11 digits.
        mutableState.update { it.copy(phone = value.filter(Char::isDigit).take(11)) }
    }

    fun setIdNumber(value: String) {
        // Letters are kept as well as digits, so a trailing X in an ID number survives while
        // spaces and dashes are dropped.
        mutableState.update { it.copy(legalIdCard = value.filter(Char::isLetterOrDigit).take(40)) }
    }

    fun setCompanyName(value: String) {
        mutableState.update { it.copy(companyName = value.take(50)) }
    }

    fun setCreditCode(value: String) {
        mutableState.update { it.copy(socialCode = value.filter(Char::isLetterOrDigit).take(18)) }
    }

    fun setSmsCode(value: String) {
        mutableState.update { it.copy(smsCode = value.filter(Char::isDigit).take(8)) }
    }

    fun setDocError(side: EnterpriseDocSide, message: String? = null) {
        // Clearing fileKey makes submit reject the form until this slot is uploaded again. A null
        // or blank message changes the slot without showing an error.
        updateSide(side) { it.copy(fileKey = null, detect = IdCardDetectUi.FAILED) }
        if (!message.isNullOrBlank()) {
            postErrorMessage(message)
        }
    }

    fun setDocPath(side: EnterpriseDocSide, path: String) {
        // Replaces the whole slot, so any file key from an earlier image is dropped and the new
        // image must be uploaded before submit will accept it.
        updateSide(side) {
            IdCardSlot(
                localPath = path,
                detect = if (manualReview) IdCardDetectUi.SUCCESS else IdCardDetectUi.DETECTING,
            )
        }
    }

    fun sendSmsCode(randStr: String, ticket: String) {
        // The phone is read from this snapshot before the coroutine starts, so edits made while
        // the request runs do not change what is sent.
        val state = mutableState.value
        val phone = state.phone
        if (!state.canSendSmsCode()) {
            postErrorMessage("请输入正确的手机号码")
            return
        }

        postLoading(true)
        launchIo {
            try {
                // The positional numbers match the named ones in submit: a 10000 ms timeout, 1
                // retry and a 1000 ms delay between tries.
                HttpApiCoroutine.post<String>(
                    "srv/user/loginByAppSms/sendSmsCode",
                    mapOf("mobPhone" to phone, "capRandStr" to randStr, "capTicket" to ticket),
                    10000, 1, 1000,
                ).onSuccess { errorDetails ->
                    startCountdown()
                    // In debug builds the server returns the code, which is filled in directly
                    if (DebugConfig.isDebugMode() && errorDetails.isNotBlank()) {
                        // Goes through the same filter as typed input, so only the first 8 digits
                        // of the returned text are used.
                        setSmsCode(errorDetails)
                    } else {
                        postMessage("发送成功")
                    }
                }.onFailure { error ->
                    handleError(error)
                }
            } finally {
                // Runs whether the request succeeds, fails or throws, so the loading indicator
                // never stays on.
                postLoading(false)
            }
        }
    }

    fun submit(manualReview: Boolean = false) {
        val state = mutableState.value
        // Checking the loading flag stops a second tap from sending a duplicate submission while
        // one is still running.
        if (!state.isSubmittable() || loading.value == true) {
            return
        }

        val frontFileKey = state.front.fileKey
        val backFileKey = state.back.fileKey
        val licenseFileKey = state.license.fileKey
        // A slot can look filled but still lack a key, for example after setDocPath and before
        // onFileUploaded has run.
        if (frontFileKey.isNullOrBlank() || backFileKey.isNullOrBlank() || licenseFileKey.isNullOrBlank()) {
            postErrorMessage("请上传身份证及营业执照")
            return
        }

        postLoading(true)
        launchIo {
            try {
                val baseUrl = if (manualReview) {
                    "srv/certification"
                } else {
                    "srv/certification/save"
                }
                // The SMS code is sent in the query string, and the form fields go in the body.
                val url = "${baseUrl}?smsCode=${state.smsCode}"
                val body = mapOf(
                    "name" to state.legalName,
                    "mobPhone" to state.phone,
                    "personalIdCard" to state.legalIdCard,
                    "personalIdCardFront" to frontFileKey,
                    "personalIdCardReverse" to backFileKey,
                    "companyName" to state.companyName,
                    "companySocialCode" to state.socialCode,
                    "companyBusinessLicense" to licenseFileKey,
                    "type" to 1,
                )
                HttpApiCoroutine.post<String>(
                    url = url,
                    map = body,
                    timeoutMillis = 10000,
                    retryCount = 1,
                    retryDelayMillis = 1000,
                ).onSuccess {
                    // Success is a one-time event rather than state, so a screen that subscribes
                    // again later does not act on it twice.
                    submitSuccessEvents.emit(Unit)
                }.onFailure { error ->
                    handleError(error)
                }
            } finally {
                postLoading(false)
            }
        }
    }

    fun onFileUploaded(side: EnterpriseDocSide, fileKey: String) {
        // A blank key is treated as a failed upload, because submit could not use it.
        if (fileKey.isBlank()) {
            setDocError(side, "上传成功但未返回文件标识")
            return
        }

        if (manualReview) {
            updateSide(side) { it.copy(fileKey = fileKey, detect = IdCardDetectUi.SUCCESS) }
            return
        }

        updateSide(side) {
            it.copy(fileKey = fileKey, detect = IdCardDetectUi.DETECTING)
        }
        // The OCR endpoint is chosen by side.ocrType, and the result is sent on to the license or
        // ID card handler depending on which slot it is for.
        launchIo {
            HttpApiCoroutine.get<CertificationOcrData>(
                String.format("srv/certification/ocrDetail/%s", side.ocrType),
                mapOf("fileKey" to fileKey),
                10000,
                1,
                1000,
            ).onSuccess { ocrData ->
                when (side) {
                    EnterpriseDocSide.LICENSE -> applyLicenseOcr(fileKey, ocrData)
                    EnterpriseDocSide.FRONT,
                    EnterpriseDocSide.BACK -> applyIdCardOcr(side, fileKey, ocrData)
                }
            }.onFailure { error ->
                updateSide(side) {
                    // The key is kept on failure, so only detect marks the slot as failed.
                    it.copy(fileKey = fileKey, detect = IdCardDetectUi.FAILED)
                }
                handleError(error)
            }
        }
    }

    private fun applyIdCardOcr(side: EnterpriseDocSide, fileKey: String, ocrData: CertificationOcrData) {
        val result = ocrData.idCardocrResult
        // Only result code 0 counts as a successful recognition. A missing result is treated the
        // same as a failed one.
        if (result == null || result.code != 0) {
            updateSide(side) {
                it.copy(fileKey = fileKey, detect = IdCardDetectUi.FAILED)
            }
            return
        }
        updateSide(side) {
            it.copy(
                fileKey = ocrData.fileInfo ?: fileKey,
                detect = IdCardDetectUi.SUCCESS,
            )
        }
        // Only the front side fills in fields. Blank or null OCR values keep what the user typed,
        // so an empty name leaves legalName as it was.
        if (side == EnterpriseDocSide.FRONT) {
            mutableState.update {
                it.copy(
                    legalName = result.name?.takeIf(String::isNotBlank) ?: it.legalName,
                    legalIdCard = result.idNum?.takeIf(String::isNotBlank) ?: it.legalIdCard,
                )
            }
        }
    }

    private fun applyLicenseOcr(fileKey: String, ocrData: CertificationOcrData) {
        val result = ocrData.bizLicenseOcrResult
        if (result == null || result.code != 0) {
            updateSide(EnterpriseDocSide.LICENSE) {
                it.copy(fileKey = fileKey, detect = IdCardDetectUi.FAILED)
            }
            return
        }
        updateSide(EnterpriseDocSide.LICENSE) {
            it.copy(
                fileKey = ocrData.fileInfo ?: fileKey,
                detect = IdCardDetectUi.SUCCESS,
            )
        }
        // legalName is also set by ID-front OCR, so whichever recognition finishes last decides
        // the value.
        mutableState.update {
            it.copy(
                companyName = result.entname?.takeIf(String::isNotBlank) ?: it.companyName,
                socialCode = result.creditCode?.takeIf(String::isNotBlank) ?: it.socialCode,
                legalName = result.frname?.takeIf(String::isNotBlank) ?: it.legalName,
            )
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Shows 60 down to 1, one second apart, then sets 0, so the countdown lasts about 60
            // seconds.
            for (value in 60 downTo 1) {
                mutableState.update { it.copy(smsCountdown = value) }
                delay(1000)
            }
            mutableState.update { it.copy(smsCountdown = 0) }
        }
    }

    private fun updateSide(side: EnterpriseDocSide, transform: (IdCardSlot) -> IdCardSlot) {
        // MutableStateFlow.update may run the lambda more than once when writes race, so transform
        // must have no side effects.
        mutableState.update { current ->
            when (side) {
                EnterpriseDocSide.FRONT -> current.copy(front = transform(current.front))
                EnterpriseDocSide.BACK -> current.copy(back = transform(current.back))
                EnterpriseDocSide.LICENSE -> current.copy(license = transform(current.license))
            }
        }
    }

    override fun onCleared() {
        // Stops the countdown so it no longer writes to the state once the ViewModel is cleared.
        countdownJob?.cancel()
        super.onCleared()
    }
}
