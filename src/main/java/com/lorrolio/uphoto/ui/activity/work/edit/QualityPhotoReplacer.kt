/*
 * Replaces a server photo with a local edited file in three steps. First it requests upload
 * credentials through HttpClient.uploadFiles. Next it uploads the file with
 * PhotoUploader.putCosObject on an IO thread. Last it posts a JSON replace request. Every outcome
 * reaches the caller through onResult as Success, Failure or Timeout. The upload-failure callback
 * is posted to the main thread, and the replace request observes on the main thread. The shared
 * replyCall keeps only the latest replace request, so starting a new one disposes the old one.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.functions.Consumer
import com.blankj.utilcode.util.GsonUtils
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.StsFileBean
import com.lorrolio.uphoto.entity.StsFilePostBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.rxjava.rxlife.life
import app.error.ErrorInfo
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.Locale
import app.photoupload.PhotoUploader
import rxhttp.wrapper.param.RxHttp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object QualityPhotoReplacer {

    /**
     * Timeout is kept apart from Failure so callers can handle a slow server on its own; Success
     * carries the trimmed URL from the response.
     */
    sealed class ReplaceResult {
        data class Success(val newUrl: String) : ReplaceResult()
        data class Failure(val message: String) : ReplaceResult()
        object Timeout : ReplaceResult()
    }

    /**
     * The field is volatile because requestReplace writes it from the IO thread that ran the
     * upload.
     */
    @Volatile
    private var replyCall: Disposable? = null

    /**
     * 完整替换流程：获取 STS 凭证 → 上传文件 → 请求替换。
     *
     * @param owner 绑定请求生命周期
     * @param activityId 活动 ID
     * @param albumId 活动/精品相册 ID
     * @param photoId 待替换照片 ID
     * @param photoName 照片文件名
     * @param localFilePath 修图结果本地路径
     * @param onResult 结果回调
     */
    fun replacePhoto(
        owner: LifecycleOwner,
        activityId: Int,
        albumId: Int,
        photoId: Int,
        photoName: String,
        localFilePath: String,
        onResult: (ReplaceResult) -> Unit
    ) {
        val file = File(localFilePath)
        // This check fails at once on the caller's thread, before any network call.
        if (!file.exists() || file.length() <= 0) {
            onResult(ReplaceResult.Failure("修图文件不存在"))
            return
        }
        // The key falls back from the file name, to photoName, to a fixed default.
        val cosKey = file.name.ifBlank {
            photoName.ifBlank { "edited.jpg" }
        }
        // Locale.US keeps the ID digits ASCII on any device locale; activity 88 gives
        // srv/activity/88/uploadSts?...
        val postUrl = String.format(
            Locale.US, "srv/activity/%d/uploadSts?uploadType=image&businessType=PHOTO_REPLACE",
            activityId
        )

        val callback = object : HttpClient.ResultCallback2<GetTokenModel> {
            override fun onStart() {
                onResult(ReplaceResult.Failure("登录失效"))
            }

            override fun onError(error: ErrorInfo?) {
                // A null or blank error message is replaced by fixed text.
                val msg = error?.getErrorMsg().orEmpty().ifBlank { "获取上传凭证失败" }
                onResult(ReplaceResult.Failure(msg))
            }

            override fun onSuccess(data: GetTokenModel) {
                // The blocking upload moves to IO, and runCatching turns any exception into null,
                // so it is handled like a failed upload.
                Schedulers.io().scheduleDirect {
                    val stsFile = runCatching {
                        PhotoUploader.putCosObject(
                            App.getContext(),
                            localFilePath,
                            cosKey,
                            data,
                            null
                        )
                    }.getOrNull()
                    if (stsFile == null) {
                        // The failure is posted to the main thread, matching where the other
                        // results are delivered.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            onResult(ReplaceResult.Failure("上传失败，请重试"))
                        }
                        return@scheduleDirect
                    }
                    // This runs on the IO thread; requestReplace's own observeOn returns its
                    // results to the main thread.
                    requestReplace(owner, albumId, photoId, photoName, stsFile, onResult)
                }
            }
        }

        // The credential request declares exactly one file, by its key and its byte size.
        HttpClient.COMPANION.uploadFiles(
            owner,
            false,
            postUrl,
            listOf(StsFilePostBean(cosKey, file.length())),
            GetTokenModel::class.java,
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
            callback
        )
    }

    private fun requestReplace(
        owner: LifecycleOwner,
        albumId: Int,
        photoId: Int,
        photoName: String,
        stsFile: StsFileBean,
        onResult: (ReplaceResult) -> Unit
    ) {
        // The name is form-encoded as UTF-8, so "my photo.jpg" becomes my+photo.jpg.
        val encodedName = URLEncoder.encode(photoName, "UTF-8")
        val url = String.format(Locale.US, "srv/activityPhoto/replace/%d", albumId) +
            "?photoId=$photoId&sts=true&name=$encodedName"
        // The body forwards the fields of the upload result so the server can find the stored
        // object.
        val body = mapOf(
            "bucket" to stsFile.bucket,
            "region" to stsFile.region,
            "fileName" to stsFile.fileName,
            "size" to stsFile.size,
            "key" to stsFile.key,
            "secret" to stsFile.secret
        )
        // Disposing the earlier request means only the latest replace can call onResult.
        replyCall?.dispose()

        replyCall = RxHttp.postJson(url)
            .addAll(body)
            .toObservableString()
            .timeout(60L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .life(owner)
            .subscribe(
                ReplyConsumer(onResult),
                ReplyErrorConsumer(onResult)
            )
    }

    private class ReplyConsumer(
        private val onResult: (ReplaceResult) -> Unit
    ) : Consumer<String> {

        @Throws(Throwable::class)
        override fun accept(t: String) {
            val model = runCatching {
                // A body that is not valid JSON parses to null and is reported as a generic
                // failure.
                GsonUtils.fromJson(t, ReplaceUrlChecker.ReplaceJson::class.java)
            }.getOrNull()
            if (model == null) {
                onResult(ReplaceResult.Failure("替换失败"))
                return
            }
            // data is dereferenced with !! and trimmed only when the checker accepts the model.
            if (ReplaceUrlChecker.isHttpReplaceJson(model)) {
                onResult(ReplaceResult.Success(model.data!!.trim()))
            } else {
                // A null or blank server message falls back to fixed text.
                val msg = model.msg?.takeIf { it.isNotBlank() } ?: "替换失败"
                onResult(ReplaceResult.Failure(msg))
            }
        }
    }

    private class ReplyErrorConsumer(
        private val onResult: (ReplaceResult) -> Unit
    ) : Consumer<Throwable> {

        @Throws(Throwable::class)
        override fun accept(t: Throwable) {
            KLog.warn("QualityPhotoReplace replace error: ${t.message}")
            // Timeout covers the operator's TimeoutException and any error whose message contains
            // "timeout" in any case, such as "Read TIMEOUT".
            if (t is TimeoutException || t.message?.contains("timeout", ignoreCase = true) == true) {
                onResult(ReplaceResult.Timeout)
            } else {
                // Other errors report their own message, or fixed text when it is null or blank.
                onResult(ReplaceResult.Failure(t.message?.takeIf { it.isNotBlank() } ?: "替换失败"))
            }
        }
    }
}
