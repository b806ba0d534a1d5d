/*
 * Runs the enterprise real-name form: Compose renders the screen from the view model's state, and
 * the activity handles the work that needs an Activity, such as captcha, image picking, uploading
 * and navigation. A picked document image goes through pickImage, then uploadAndDetect, which
 * fetches an upload token and then uploads the file. The view model receives the returned file key
 * per side through onFileUploaded, or an error through setDocError. The manualReview flag from the
 * launch intent chooses both how submit runs and which screen opens after a successful submit.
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
import app.dialog.CaptchaDialogs
import app.photoupload.PhotoUploader
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.throwIfCancelled
import rxhttp.timeout
import rxhttp.toAwait
import rxhttp.retry
import com.lorrolio.uphoto.http.ResponseParser
import rxhttp.wrapper.param.RxHttp
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.CancellationException

class ComposeEnterpriseAuthActivity : BaseComposeActivity() {

    companion object {

        /**
         * Intent extra key shared by start and onCreate; both sides must use the same constant for
         * the flag to arrive.
         */
        const val MANUAL_REVIEW_KEY = "manual_review"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, manualReview: Boolean = false) {
            val intent = Intent(context, ComposeEnterpriseAuthActivity::class.java)
            intent.putExtra(MANUAL_REVIEW_KEY, manualReview)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Makes both bars transparent with dark icons and lets content draw under them, since
     * fitsSystemWindows is false.
     */
    override fun setupStatusBar() {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(false)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per creation and captured by the lambdas below; it defaults to false when the
        // extra is absent.
        val manualReview = intent.getBooleanExtra(MANUAL_REVIEW_KEY, false)
        setComposeContent {
            val activity = this
            val pageVm: ComposeEnterpriseAuthViewModel = viewModel()
            val loading by pageVm.loading.observeAsState(false)
            val errorMessage by pageVm.errorMessage.observeAsState()
            val toastMessage by pageVm.message.observeAsState()
            val uiState by pageVm.state.collectAsState()

            // Keyed on the flag, so the effect restarts on each change and the dialog always
            // follows the latest loading value.
            LaunchedEffect(loading) {
                if (loading) {
                    activity.showLoading(false, false)
                } else {
                    activity.dismissLoading()
                }
            }
            // Clearing after display sets the value back to null, so posting the same text again
            // changes the key and shows it again.
            LaunchedEffect(errorMessage) {
                errorMessage?.let {
                    activity.showMessage(it)
                    pageVm.clearErrorMessage()
                }
            }
            LaunchedEffect(toastMessage) {
                toastMessage?.let {
                    activity.showMessage(it)
                    pageVm.clearMessage()
                }
            }

            // Keyed on the view model, so collection runs for the life of the composition; each
            // emission opens one of the next screens, while this activity stays on the back stack.
            LaunchedEffect(pageVm) {
                pageVm.submitSuccess.collectLatest {
                    if (manualReview) {
                        ComposeReviewingActivity.start(activity)
                    } else {
                        ComposeRealNameActivity.start(activity)
                    }
                }
            }

            ComposeEnterpriseAuthScreen(
                state = uiState,
                onBack = { activity.finish() },
                onPickDoc = { side -> pickImage(pageVm, side) },
                onCompanyNameChange = pageVm::setCompanyName,
                onSocialCodeChange = pageVm::setCreditCode,
                onLegalNameChange = pageVm::setPersonName,
                onLegalIdCardChange = pageVm::setIdNumber,
                onPhoneChange = pageVm::setPhone,
                onSmsCodeChange = pageVm::setSmsCode,
                onSendSms = { showCaptchaAndRequestSms(pageVm) },
                onSubmit = { pageVm.submit(manualReview) },
            )
        }
    }

    /**
     * The phone number is checked before the captcha is shown, so an invalid number never reaches
     * sendSmsCode.
     */
    private fun showCaptchaAndRequestSms(viewModel: ComposeEnterpriseAuthViewModel) {
        val current = viewModel.state.value
        if (!current.canSendSmsCode()) {
            showMessage("请输入正确的手机号码")
            return
        }
        hideKeyboard()
        // The captcha listener hands its ticket and random string straight to sendSmsCode, so the
        // SMS request is made only after the captcha completes.
        CaptchaDialogs.CaptchaDialog(this).setListener { _, ticket, randStr ->
            hideKeyboard()
            viewModel.sendSmsCode(ticket!!, randStr!!)
        }.show()
    }

    /**
     * Opens the gallery for exactly one image (the camera entry is also shown, GIFs are excluded),
     * then uploads it for the given document side.
     */
    private fun pickImage(
        viewModel: ComposeEnterpriseAuthViewModel,
        side: EnterpriseDocSide,
    ) {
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
                override fun onResult(result: ArrayList<LocalMedia>) {
                    val picked = result.firstOrNull()
                    // Uses cutPath when it is non-blank, otherwise realPath; an empty result makes
                    // picked null, so path is null and the message below is shown.
                    val path = picked?.cutPath?.takeIf { it.isNotBlank() }
                        ?: picked?.realPath
                    if (path.isNullOrBlank()) {
                        showMessage("未获取到图片")
                        return
                    }
                    uploadAndDetect(viewModel, side, path)
                }

                override fun onCancel() {
                    // ignore
                }
            })
    }

    /**
     * Opt-in needed because typeOf().javaType is experimental; it supplies the full generic type
     * to the response parser.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun uploadAndDetect(
        pageVm: ComposeEnterpriseAuthViewModel,
        side: EnterpriseDocSide,
        path: String,
    ) {
        // The local path is recorded for the side before any network call, so it is set even if
        // the token fetch or the upload fails.
        pageVm.setDocPath(side, path)
        lifecycleScope.launch {
            try {
                // Only timeouts trigger the retry; other errors fail right away.
                val retryPredicate = { it: Throwable -> it is TimeoutCancellationException }
                // Fetch the upload token: 10s timeout, one retry after 1s
                val callResult = try {
                    Result.success(
                        RxHttp
                            .get("srv/activity/0/uploadToken?uploadType=image&photoLive=0")
                            .addAllQuery(emptyMap<String, String>())
                            .toAwait(ResponseParser<GetTokenModel>(typeOf<GetTokenModel>().javaType))
                            .timeout(10000L)
                            .retry(1L, 1000L) { retryPredicate(it) }
                            .await()
                    )
                } catch (err: Throwable) {
                    throwIfCancelled(err, coroutineContext)
                    // Wrapping the failure lets finalizeResult handle success and failure through
                    // one Result path.
                    Result.failure(err)
                }
                val result = HttpApiCoroutine.finalizeResult(callResult)
                // If fetching the upload token failed, do not attempt upload
                val tokenModelSuccess = result.getOrElse { e ->
                    pageVm.setDocError(side, e.message ?: "获取上传凭证失败")
                    // Ends only this coroutine, with the side marked as failed; the upload never
                    // starts.
                    return@launch
                }

                // Despite its name, this uploads the file using the token and suspends until the
                // uploader calls back; an upload error resumes with an exception that reaches the
                // catch below.
                val uploadInfoBean = fetchUploadToken(path, tokenModelSuccess)
                // A null or blank key counts as a failure, because the view model needs a file
                // identifier for the side.
                val docId = uploadInfoBean.key?.takeIf { it.isNotBlank() }
                    ?: run {
                        pageVm.setDocError(side, "上传成功但未返回文件标识")
                        return@launch
                    }
                pageVm.onFileUploaded(side, docId)
            } catch (e: Exception) {
                // Cancellation, for example when lifecycleScope is cancelled as the activity is
                // destroyed, is rethrown so it is not shown as an upload error.
                if (e is CancellationException) throw e
                pageVm.setDocError(side, e.message ?: "上传失败")
            }
        }
    }

    /**
     * Bridges the uploader's callback API to a suspend call; UploadResultCallback resumes the
     * continuation exactly once, with the uploaded bean or an exception.
     */
    private suspend fun fetchUploadToken(
        path: String,
        token: GetTokenModel,
    ): UploadImageInfoBean =
        suspendCancellableCoroutine { cont ->
            PhotoUploader.uploadFileToStorage(
                this,
                path,
                token,
                UploadResultCallback(cont),
            )
        }
}
