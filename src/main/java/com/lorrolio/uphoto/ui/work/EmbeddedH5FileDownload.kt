package com.lorrolio.uphoto.ui.work

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import com.tencent.smtt.sdk.WebView

/**
 * 内嵌 H5（小映 AI）里的文件下载：WebView 的下载回调、带 download 属性的链接和文件地址的跳转，
 * 都交给系统下载管理器保存到「下载」目录。
 */
object EmbeddedH5FileDownload {

    /** Added by the click probe, so that a link the page marked as a download is caught even without a file extension. */
    private const val DOWNLOAD_MARK = "#uphoto-download"

    private val FILE_EXTENSIONS = setOf(
        "pdf", "zip", "rar", "7z", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "csv",
        "jpg", "jpeg", "png", "gif", "webp", "mp4", "mov", "mp3"
    )

    /**
     * Turns clicks on <a download> links into navigations carrying DOWNLOAD_MARK. Data and blob
     * links stay with the page. The probe installs itself once per page.
     */
    private const val PROBE_SCRIPT = """
        (function(){
          if(window.__uphotoDownloadProbe) return;
          window.__uphotoDownloadProbe = true;
          document.addEventListener('click', function(e){
            var a = e.target && e.target.closest ? e.target.closest('a[download]') : null;
            if(!a || !a.href) return;
            if(a.href.indexOf('http') !== 0) return;
            e.preventDefault();
            window.location.href = a.href + '$DOWNLOAD_MARK';
          }, true);
        })();
    """

    fun bindDownloadListener(webView: WebView, context: Context) {
        webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
            download(context, url, contentDisposition, mimeType)
        }
    }

    fun injectClickProbe(webView: WebView) {
        webView.evaluateJavascript(PROBE_SCRIPT, null)
    }

    /**
     * Returns true when the url is a file to save rather than a page, after starting its download.
     */
    fun shouldOverrideNavigation(webView: WebView, context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty() || !url.startsWith("http")) return false
        val marked = url.endsWith(DOWNLOAD_MARK)
        val fileUrl = url.removeSuffix(DOWNLOAD_MARK)
        val extension = Uri.parse(fileUrl).lastPathSegment?.substringAfterLast('.', "")?.lowercase()
        if (!marked && extension !in FILE_EXTENSIONS) return false
        download(context, fileUrl, null, null)
        return true
    }

    private fun download(context: Context, url: String?, contentDisposition: String?, mimeType: String?) {
        if (url.isNullOrEmpty() || !url.startsWith("http")) return
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        KLog.info("H5 下载: $fileName")
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setMimeType(mimeType)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        ToastUtils.showTextToast("开始下载：$fileName")
    }
}
