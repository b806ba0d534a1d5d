/*
 * Hosts a Compose screen for personal identity verification and connects its view model's
 * LiveData, StateFlow and event flow to loading indicators, messages and navigation. For an
 * ID-card image, the picked local path is first handed to the view model. An upload token is then
 * fetched and the file uploaded, and the returned file key is reported back, or that side is
 * marked as failed. An SMS code is requested only after a captcha dialog returns its two strings.
 * The manual-review flag from the intent decides both how the view model submits and which screen
 * opens when the view model emits an event.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import app.dialog.CaptchaDialogs
import app.error.ErrorInfo
import app.photoupload.PhotoUploader
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 个人实名认证（Compose）。
 */
class ComposePersonalAuthActivity : BaseComposeActivity() {

    companion object {
        /**
         * Intent extra key, read back in onCreate with a default of false when absent.
         */
        const val EXTRA_MANUAL_REVIEW = "manual_review"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context) {
            // Plain entry point that always opens the page with manual review off.
            startWithReview(context, manualReview = false)
        }

        @JvmStatic
        @JvmOverloads
        fun startWithReview(context: Context, manualReview: Boolean = false) {
            val intent = Intent(context, ComposePersonalAuthActivity::class.java)
            intent.putExtra(EXTRA_MANUAL_REVIEW, manualReview)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per creation and captured by the composable lambdas below, so it fixes both
        // the submit mode and the navigation target for this activity instance.
        val manualReview = intent.getBooleanExtra(EXTRA_MANUAL_REVIEW, false)
        setComposeContent {
            val pageVm: ComposePersonalAuthViewModel = viewModel()
            val loading by pageVm.loading.observeAsState(initial = false)
            val errorMessage by pageVm.errorMessage.observeAsState()
            val toastMessage by pageVm.message.observeAsState()
            val state by pageVm.uiState.collectAsState()

            // Keyed on the loading value, so the effect reruns on every change and shows or
            // dismisses the loading UI to match it.
            LaunchedEffect(loading) {
                if (loading) {
                    showLoading(false, false)
                } else {
                    dismissLoading()
                }
            }
            // Each non-null error is shown and then cleared through the view model; the toast
            // effect below follows the same pattern for ordinary messages.
            LaunchedEffect(errorMessage) {
                errorMessage?.let {
                    showMessage(it)
                    pageVm.clearErrorMessage()
                }
            }
            LaunchedEffect(toastMessage) {
                toastMessage?.let {
                    showMessage(it)
                    pageVm.clearMessage()
                }
            }
            // Keyed on the view model instance, so collection starts once per view model. The
            // event payload is ignored: every emission opens the reviewing screen when
            // manualReview is true, or the real-name screen otherwise.
            LaunchedEffect(pageVm) {
                pageVm.eventFlow.collectLatest {
                    if (manualReview) {
                        ComposeReviewingActivity.start(this@ComposePersonalAuthActivity)
                    } else {
                        ComposeRealNameActivity.start(this@ComposePersonalAuthActivity)
                    }
                }
            }

            ComposePersonalAuthScreen(
                state = state,
                onBack = { finish() },
                onPickIdCard = { side -> pickIdCardImage(pageVm, side) },
                onNameChange = pageVm::setName,
                onIdCardChange = pageVm::setIdNum,
                onPhoneChange = pageVm::setPhone,
                onSmsCodeChange = pageVm::setSmsCode,
                onSendSms = {
                    if (!state.canSendSmsCode()) {
                        showMessage("请输入正确的手机号码")
                    } else {
                        hideKeyboard()
                        // The captcha listener forwards its dialog and two strings to
                        // onConfirmCode, which triggers the actual SMS request.
                        CaptchaDialogs.CaptchaDialog(this@ComposePersonalAuthActivity)
                            .setListener({ dialog, url, s ->
                                onConfirmCode(pageVm, dialog, url, s)
                            })
                            .show()
                    }
                },
                onSubmit = { pageVm.submit(manualReview) },
            )
        }
    }

    override fun setupStatusBar() {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(false)
            .init()
    }

    /**
     * Hides the keyboard and passes the captcha's url and s to the view model's sendSmsCode; both
     * are asserted non-null.
     */
    private fun onConfirmCode(
        pageVm: ComposePersonalAuthViewModel,
        dialog: BaseCenterDialog,
        url: String?,
        s: String?,
    ) {
        hideKeyboard()
        pageVm.sendSmsCode(url!!, s!!)
    }

    /**
     * 选择身份证图片，随后按正反面上传并交给 [ComposePersonalAuthViewModel] 处理。
     */
    fun pickIdCardImage(pageVm: ComposePersonalAuthViewModel, side: IdCardSide) {
        // Gallery picker limited to exactly one image in single-select mode, with the camera entry
        // shown and GIFs excluded.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSandboxFileEngine(SandboxUriToFileEngine())
            .setImageEngine(ImageEngineFactory.create())
            .setMaxSelectNum(1)
            .setMinSelectNum(1)
            .setImageSpanCount(4)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isPreviewImage(true)
            .isPreviewVideo(false)
            .isDisplayCamera(true)
            .isPreviewZoomEffect(true)
            .isGif(false)
            .isFastSlidingSelect(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // A cancelled pick does nothing, so the side's existing state is left as it was.
                override fun onCancel() {}

                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Only the first result is used. A non-blank cutPath is preferred over
                    // realPath, and when there is no media the path is null and the missing-image
                    // message is shown.
                    val media = result.firstOrNull()
                    val path = media?.let {
                        // 优先用裁剪后的图，否则本地原图路径
                        it.cutPath?.takeIf { p -> p.isNotBlank() } ?: it.realPath
                    }
                    if (path.isNullOrBlank()) {
                        showMessage("未获取到图片")
                        return
                    }
                    uploadAndDetect(pageVm, side, path)
                }
            })
    }

    fun uploadAndDetect(
        pageVm: ComposePersonalAuthViewModel,
        side: IdCardSide,
        path: String,
    ) {
        // Records the local path on the view model before any network work starts; every later
        // failure is reported against the same side.
        pageVm.setSideImage(side, path)
        lifecycleScope.launch {
            try {
                // Returns a Result. On failure, the side is failed with the error message, or a
                // fallback text, and the coroutine stops.
                val tokenResult = HttpApiCoroutine.get<GetTokenModel>(
                    "srv/activity/0/uploadToken?uploadType=image&photoLive=0"
                )
                val token = tokenResult.getOrElse { e ->
                    pageVm.failSide(side, e.message ?: "获取上传凭证失败")
                    return@launch
                }
                val info = uploadImage(path, token)
                // An upload that succeeds with a null or blank key is treated as a failure rather
                // than passed on.
                val key = info.key?.takeIf { it.isNotBlank() }
                if (key == null) {
                    pageVm.failSide(side, "上传成功但未返回文件标识")
                    return@launch
                }
                pageVm.onImageUploaded(side, key)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                pageVm.failSide(side, e.message ?: "上传失败")
            }
        }
    }

    /**
     * Bridges the callback-based uploader into a suspend call that resumes with the uploaded image
     * info or throws.
     */
    private suspend fun uploadImage(path: String, token: GetTokenModel): UploadImageInfoBean =
        suspendCancellableCoroutine { cont ->
            PhotoUploader.uploadFileToStorage(this, path, token, UploadCallback(cont))
        }

    /**
     * The isActive checks ensure a continuation that is already cancelled or resumed is not
     * resumed again.
     */
    class UploadCallback(
        private val cont: CancellableContinuation<UploadImageInfoBean>,
    ) : app.photoupload.UploadCallback {
        override fun onSuccess(data: String, bean: UploadImageInfoBean) {
            if (cont.isActive) cont.resume(bean)
        }

        override fun onFailure(errorInfo: ErrorInfo) {
            if (cont.isActive) {
                // Failures become an IllegalStateException, which the general catch in
                // uploadAndDetect turns into failSide with this message.
                cont.resumeWithException(IllegalStateException(errorInfo.errorMsg ?: "上传失败"))
            }
        }
    }
}
