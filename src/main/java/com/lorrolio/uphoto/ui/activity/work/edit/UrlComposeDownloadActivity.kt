/*
 * Downloads the image at the URL given in the intent into a new file under the compose directory,
 * then opens FixedRatioComposeActivity with that file path and the requested aspect ratio and
 * closes itself. startDownload switches the screen to loading. The observer then either hands off
 * the file or calls showError, which reveals the retry button that starts the download again. The
 * current download's Disposable is shared by startDownload and onDestroy, so a retry or leaving
 * the screen cancels it.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityUrlComposeDownloadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import io.reactivex.rxjava3.core.Observer
import rxhttp.wrapper.param.RxHttp
import app.upload.UploadConfig

/**
 * 下载远程 URL 图片后跳转固定比例裁剪页。
 */
class UrlComposeDownloadActivity : BaseActivity<ActivityUrlComposeDownloadBinding>() {

    override fun getTitleBarView(): View? = null

    private var url: String = ""
    private var aspectX: Int = 1
    private var aspectY: Int = 1
    private var downloadDisposable: Disposable? = null

    override fun initData() {
        url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // Values below 1 become 1, so a missing extra or 0 still leaves no side of the ratio at 0.
        aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 1).coerceAtLeast(1)
        aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 1).coerceAtLeast(1)
        // With no URL there is nothing to fetch, so the error state is shown instead.
        if (url.isEmpty()) {
            showError(getString(R.string.url_compose_download_empty_url))
            return
        }
        startDownload()
    }

    override fun onInitData() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        binding.ivClose.setOnClickListener { finish() }
        binding.tvRetry.setOnClickListener { startDownload() }
    }

    private fun startDownload() {
        // Cancels any earlier download first so a retry does not leave two running.
        downloadDisposable?.dispose()
        showLoading()
        val composeDir = File(UploadConfig.COMPOSE_DIR, "url_compose").apply { mkdirs() }
        // The timestamp gives each attempt its own file name.
        val destFile = File(composeDir, "src_${System.currentTimeMillis()}.jpg")
        KLog.debug("UrlComposeDownload", "start url=$url dest=${destFile.absolutePath}")

        RxHttp.get(url).setAssemblyEnabled(false)
            .toDownloadObservable(destFile.absolutePath)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so a retry or onDestroy can cancel this download.
                    downloadDisposable = d
                }

                override fun onNext(t: String) {
                    // t is the saved file path; a missing or zero-length file is treated as a
                    // failed download and removed.
                    if (File(t).let { it.exists() && it.length() > 0 }) {
                        startActivity(
                            FixedRatioComposeActivity.buildIntent(
                                this@UrlComposeDownloadActivity,
                                t,
                                aspectX,
                                aspectY,
                                true
                            )
                        )
                        // Finishing removes this screen from the back stack, so Back on the crop
                        // page does not return here.
                        finish()
                    } else {
                        showError(getString(R.string.url_compose_download_failed))
                        File(t).delete()
                    }
                }

                override fun onError(e: Throwable) {
                    KLog.error("UrlComposeDownload", "download failed: ${e.message}")
                    // Removes any partly written file before showing the error.
                    destFile.delete()
                    showError(getString(R.string.url_compose_download_failed))
                }

                // Success is handled in onNext, so nothing is left to do here.
                override fun onComplete() {}
            })
    }

    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.tvStatus.text = getString(R.string.url_compose_downloading)
        binding.tvRetry.visibility = View.GONE
    }

    private fun showError(msg: String) {
        binding.progressBar.visibility = View.GONE
        binding.tvStatus.text = msg
        binding.tvRetry.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Stops the download so no callback touches the views of a destroyed activity.
        downloadDisposable?.dispose()
        downloadDisposable = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url_compose_download_url"
        const val EXTRA_ASPECT_X = "url_compose_aspect_x"
        const val EXTRA_ASPECT_Y = "url_compose_aspect_y"

        /** 默认喂图地址 */
        const val DEFAULT_URL = "https://cdn.photo-host.example/c3WqHDi_p1600/image/jpeg/20260208/150537/HNV1L9A.jpg"

        /**
         * Without arguments this opens DEFAULT_URL with a 1:1 ratio.
         */
        fun start(
            context: Context,
            url: String = DEFAULT_URL,
            aspectX: Int = 1,
            aspectY: Int = 1
        ) {
            context.startActivity(
                Intent(context, UrlComposeDownloadActivity::class.java).apply {
                    putExtra(EXTRA_URL, url)
                    putExtra(EXTRA_ASPECT_X, aspectX)
                    putExtra(EXTRA_ASPECT_Y, aspectY)
                }
            )
        }
    }
}
