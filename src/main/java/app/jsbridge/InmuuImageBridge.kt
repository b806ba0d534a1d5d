/*
 * Lets the web page pick gallery images and receive them as base64 data URLs. install injects a
 * script that replaces window.inmuu with a wrapper whose chooseImage returns a Promise and
 * registers a one-shot window callback. The native chooseImage blocks overlapping requests with
 * isPicking and opens PictureSelector on the UI thread. Selected files are then read and shrunk in
 * the background, and the answer goes back through dispatchCallback as window[callbackId](err,
 * data). isPicking is shared by every step, and each completion path clears it before sending its
 * callback.
 */
package app.jsbridge

import android.annotation.SuppressLint
import android.util.Base64
import android.webkit.JavascriptInterface
import app.media.CompressParams
import app.media.ImageCompressor
import app.media.MediaFileUtils
import app.media.ThumbnailSaver
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.lorrolio.uphoto.ui.fragment.work.XiaoYingAiWebFragment
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.smtt.sdk.WebView
import upload.listener.TaskCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * 小影 AI 网页的 inmuu JS 桥：「选图」走 PictureSelector 相册，回传图片的 data:image/...;base64 数组。
 *
 * JS 侧调用 inmuu.chooseImage(json, callbackId)，结果通过 window[callbackId](err, data) 回调。
 */
class InmuuImageBridge(
    private val fragment: XiaoYingAiWebFragment,
    private val webViewProvider: () -> WebView?
) {
    /**
     * The patch script reads the native object from window.inmuu, which matches BRIDGE_NAME.
     */
    companion object {
        const val BRIDGE_NAME = "inmuu"
        /**
         * The upper bound that chooseImage applies to the requested count.
         */
        const val MAX_SELECT_COUNT = 9

        /**
         * 把原生 inmuu.chooseImage(json, callbackId) 包装成返回 Promise 的形式，只打一次补丁。
         */
        const val PATCH_SCRIPT = """
            (function(){
              if(window.__uphotoInmuuPatched) return;
              window.__uphotoInmuuPatched = true;
              var b = window.inmuu;
              if(!b) return;
              var choose = b.chooseImage;
              if(typeof choose !== 'function') return;
              window.inmuu = {
                isEmbedded: function(){ return b.isEmbedded(); },
                chooseImage: function(options){
                  return new Promise(function(resolve, reject){
                    var id = '__inmuuCb_' + Date.now() + '_' + Math.random().toString(36).slice(2);
                    window[id] = function(err, data){
                      delete window[id];
                      if(err) reject(new Error(err));
                      else resolve(data || []);
                    };
                    choose.call(b, JSON.stringify(options || {}), id);
                  });
                }
              };
            })();
        """

        /**
         * The patch returns early if window.inmuu is not present yet, so it only takes effect once
         * the interface is visible to the page. The __uphotoInmuuPatched flag keeps repeated calls
         * from wrapping the wrapper. Only isEmbedded and chooseImage stay reachable on the new
         * window.inmuu. Each Promise gets its own callback name, built from Date.now and a random
         * base36 suffix. That callback deletes itself first, rejects on a truthy err and otherwise
         * resolves data or [].
         */
        @SuppressLint("JavascriptInterface")
        fun install(webView: WebView) {
            webView.evaluateJavascript(PATCH_SCRIPT, null)
        }
    }

    /** 保护 PictureSelector 与异步压缩，避免 JS 重复点击叠加多个回调 */
    @Volatile
    private var isPicking: Boolean = false

    /**
     * Always true, so the page can tell it is running inside the native host.
     */
    @JavascriptInterface
    fun isEmbedded(): Boolean = true

    @JavascriptInterface
    fun chooseImage(paramsJson: String?, callbackId: String?) {
        // Without a callback id there is nowhere to answer, so the call is dropped and isPicking
        // is left untouched.
        if (callbackId.isNullOrBlank()) return
        // Checking and setting the flag under one lock means two rapid calls cannot both pass. The
        // second gets an immediate error while the first keeps running.
        synchronized(this) {
            if (isPicking) {
                dispatchCallback(callbackId, "正在选图，请稍候", null)
                return
            }
            isPicking = true
        }
        // For example, {"count":20} becomes 9, while {"count":0}, a missing key or malformed JSON
        // all give 1.
        val count = parseCount(paramsJson).coerceIn(1, MAX_SELECT_COUNT)
        fragment.hostActivity.runOnUiThread { openPicker(callbackId, count) }
    }

    private fun parseCount(paramsJson: String?): Int {
        if (paramsJson.isNullOrBlank()) return 1
        return try {
            JSONObject(paramsJson).optInt("count", 1)
        } catch (_: Exception) {
            1
        }
    }

    /**
     * The fragment may have been detached by the time the UI thread runs this. In that case the
     * flag is released and the page is told instead of opening the picker.
     */
    private fun openPicker(callbackId: String, count: Int) {
        if (!fragment.isAdded) {
            isPicking = false
            dispatchCallback(callbackId, "页面已关闭", null)
            return
        }
        // isPicking was set by chooseImage before the picker opens. Every result path below clears it again.
        PictureSelector.create(fragment)
            .openGallery(SelectMimeType.ofImage())
            .setSandboxFileEngine(SandboxUriToFileEngine())
            .setImageEngine(ImageEngineFactory.create())
            .setMaxSelectNum(count)
            .setMinSelectNum(1)
            .setSelectionMode(if (count > 1) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
            .isPreviewImage(true)
            .isDisplayCamera(true)
            .isGif(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Entries with a null or empty realPath are dropped. If none remain, the page
                // receives an empty array, the same as a cancel.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    val paths = result.mapNotNull { it.realPath?.takeIf { p -> p.isNotEmpty() } }
                    if (paths.isEmpty()) {
                        isPicking = false
                        dispatchCallback(callbackId, null, JSONArray())
                        return
                    }
                    // 在后台读文件 + 压缩，避免 IO/CPU 阻塞主线程
                    ThumbnailSaver.runInBackground(fragment, object : TaskCallback<JSONArray> {
                        // Files that fail to read or compress are skipped, so the array can be
                        // shorter than paths. The survivors keep the selection order.
                        override fun execute(): JSONArray {
                            val base64JsonArray = JSONArray()
                            paths.forEach { path ->
                                val dataUrl = readImageAsDataUrl(path)
                                if (dataUrl != null) {
                                    base64JsonArray.put(JSONObject().put("dataUrl", dataUrl))
                                }
                            }
                            return base64JsonArray
                        }

                        override fun onSuccess(arr: JSONArray) {
                            isPicking = false
                            // An empty array here means every selected file was rejected. That is
                            // reported as an error, unlike the empty success sent for a cancel.
                            if (arr.length() == 0) {
                                dispatchCallback(callbackId, "图片过大（单张最多20M）或无法处理", null)
                                return
                            }
                            dispatchCallback(callbackId, null, arr)
                        }

                        override fun onError(e: Throwable) {
                            isPicking = false
                            // The exception itself is not passed to the page, only a fixed
                            // message.
                            dispatchCallback(callbackId, "选图失败", null)
                        }
                    })
                }

                override fun onCancel() {
                    isPicking = false
                    // 取消时按 Promise resolve 空数组
                    dispatchCallback(callbackId, null, JSONArray())
                }
            })
    }

    /**
     * Returns null at each failed step: missing or unreadable file, failed compression, or empty
     * or oversized bytes. The MIME type comes from the possibly compressed file, so "/x/a.PNG"
     * gives "data:image/png;base64,…". NO_WRAP keeps the base64 free of line breaks.
     */
    private fun readImageAsDataUrl(path: String): String? {
        val src = FileUtils.getFileByPath(path) ?: return null
        if (!src.exists() || !src.canRead()) return null
        val file = compressToLimit(src) ?: return null
        val bytes = file.readBytes()
        if (bytes.isEmpty() || bytes.size > ImageCompressor.ORIGINAL_MAX_FILE_SIZE) return null
        val mime = mimeTypeOf(file.path)
        val b64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
        return "data:$mime;base64,$b64"
    }

    /** 超过单张上限则尝试压缩，压缩后仍超限返回 null */
    private fun compressToLimit(src: File): File? {
        val maxSize = ImageCompressor.ORIGINAL_MAX_FILE_SIZE
        val srcLen = src.length()
        // A file already between 1 byte and the limit is used as is. A zero-length file falls
        // outside that range and goes to compression.
        if (srcLen in 1..maxSize) return src

        return try {
            // getSize yields width and height, which feed setSourceSize together with the
            // dimension cap.
            val size = ImageUtils.getSize(src)
            val format = MediaFileUtils.getCompressFormat(src.path)
            val result = CompressParams()
                .setFormat(format)
                .setSourceSize(size[0], size[1], ImageCompressor.ORIGINAL_MAX_DIMENSION)
                .setMaxFileSize(maxSize)
                .setQuality(90)
                .compressToSameName(src, false).first
            // The output is accepted only if it exists and is within 1..maxSize. Any exception
            // during compression also gives null.
            result.takeIf { it.exists() && it.length() in 1..maxSize }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Any other extension, including .jpg or .heic, is labelled image/jpeg.
     */
    private fun mimeTypeOf(path: String): String = when {
        path.endsWith(".png", ignoreCase = true) -> "image/png"
        path.endsWith(".webp", ignoreCase = true) -> "image/webp"
        else -> "image/jpeg"
    }

    private fun dispatchCallback(callbackId: String, error: String?, data: org.json.JSONArray?) {
        // If the WebView is gone, the result is dropped.
        val webView = webViewProvider() ?: return
        // JSONObject.quote escapes quotes and newlines so the message cannot break the script. A
        // null data becomes "[]", so an error with no data runs fn("msg",[]).
        val errArg = error?.let { JSONObject.quote(it) } ?: "null"
        val dataArg = data?.toString() ?: "[]"
        val script =
            "javascript:(function(){" +
                "var fn=window[${JSONObject.quote(callbackId)}];" +
                "if(typeof fn==='function'){fn($errArg,$dataArg);}" +
                "})();"
        // post queues the evaluation on the WebView's own thread, whatever thread the result
        // arrived on.
        webView.post { evaluate(webView, script) }
    }

    private fun evaluate(webView: WebView, script: String) {
        webView.evaluateJavascript(script, null)
    }
}
