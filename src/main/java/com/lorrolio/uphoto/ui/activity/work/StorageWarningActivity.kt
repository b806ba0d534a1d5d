/*
 * Shows the storage-full warning for one live and pauses uploads with the same pipeline calls as
 * the raw warning screen. It then fetches the live's storage info to choose the message. The
 * response callback fills tvError, stores consume, and shows or hides the buy controls depending
 * on whether the user owns the album. onClick reads consume to build the purchase URL, and start
 * gates launching on the same pipeline checks.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.lorrolio.uphoto.utils.DialogHelper
import app.upload.UploadPipeline
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityUserStorageWarningBinding
import com.lorrolio.uphoto.entity.LiveStorageInfoBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.blankj.utilcode.util.SpanUtils
import rxhttp.wrapper.cache.CacheMode
import java.util.Locale

class StorageWarningActivity : BaseActivity<ActivityUserStorageWarningBinding>() {
    private var liveId = 0
    private lateinit var mCameraManager: UploadPipeline
    /**
     * Set from the info response and false until it arrives, so a buy tap before then uses the
     * base capacity URL.
     */
    private var consume = false

    override fun getTitleBarView(): View? {
        return null
    }

    @SuppressLint("DefaultLocale")
    override fun initData() {
        liveId = getInt("liveId")
        mCameraManager = UploadPipeline.getInstance3()
        mCameraManager.setSkipWaitingPhotos(true)
        mCameraManager.setOneClickUploading(false)
        mCameraManager.stopUploadForStorageWarning(liveId)
        setFinishOnTouchOutside(false)

        // Locale.US keeps the %d liveId in ASCII digits whatever the device locale, and
        // CacheMode.ONLY_NETWORK fetches fresh data rather than reading a cached copy.
        HttpClient.getCached(this, true, false, String.format(Locale.US, "srv/activityPhoto/activityInfo/%d", liveId),
            HashMap(), LiveStorageInfoBean::class.java, CacheMode.ONLY_NETWORK,
            object : HttpClient.ResponseCallback<LiveStorageInfoBean> {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: LiveStorageInfoBean) {
                    val isOwner: Boolean = data.isOwner
                    consume = data.isConsume

                    // Owners get a plain upgrade message plus the divider and buy button; other
                    // users see the holder's nickname, ID and phone and get no buy option.
                    if (isOwner) {
                        this@StorageWarningActivity.binding.tvError.text =
                            "由于您当前的存储容量使用已满，如果需要进行图片上传您需要额外升级扩容。\n点击“去购买”，进行存储升级。"
                        this@StorageWarningActivity.binding.vUiLine.visibility = View.VISIBLE
                        this@StorageWarningActivity.binding.tvBuy.visibility = View.VISIBLE
                    } else {
                        val nickname = data.nickname
                        val mobPhone = data.mobPhone
                        val activityUserId = data.activityUserId

                        // Each setForegroundColor colors the segment appended just before it: the
                        // first line keeps the default color, the holder label and the phone line
                        // use color_FC423B, and the nickname/ID line uses text_5A6274.
                        SpanUtils.with(this@StorageWarningActivity.binding.tvError)
                            .append("由于您当前的存储容量使用已满，如果需要进行图片上传您需要额外升级扩容，\n")
                            .append("*当前的相册的持有行账号\n")
                            .setForegroundColor(this@StorageWarningActivity.requireAppContext().getColor(R.color.color_FC423B))
                            .append("(用户昵称:$nickname，ID:$activityUserId)\n")
                            .setForegroundColor(this@StorageWarningActivity.requireAppContext().getColor(R.color.text_5A6274))
                            .append("非此登录账号您可以通知主账户(手机号:$mobPhone)进行升级")
                            .setForegroundColor(this@StorageWarningActivity.requireAppContext().getColor(R.color.color_FC423B))
                            .create()

                        this@StorageWarningActivity.binding.vUiLine.visibility = View.GONE
                        this@StorageWarningActivity.binding.tvBuy.visibility = View.GONE
                    }
                }
            })
    }

    override fun onInitData() {
        listOf(this.binding.tvBuy, this.binding.tvCancel).forEach { it.setOnClickListener(this) }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The page opened is the capacity URL, with liveId appended when consume is true
            // (liveId 42 gives SERVICE_CAPACITY_URL followed by 42). The url handed back by the
            // dialog is passed through as the browser's last argument.
            R.id.tv_buy -> DialogHelper.showBuyDialog(
                this
            ) { url: String? ->
                val realUrl =
                    if (this.consume) ApiUrls.SERVICE_CAPACITY_URL + this.liveId else ApiUrls.SERVICE_CAPACITY_URL
                X5BrowserWhiteActivity.startBrowser(this@StorageWarningActivity.requireAppContext(), realUrl, null, url)
                this@StorageWarningActivity.finish()
            }

            R.id.tv_cancel -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs again on teardown, so stopUploadForStorageWarning is called both when the warning
        // opens and when it closes.
        mCameraManager.stopUploadForStorageWarning(liveId)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, liveId: Int) {
            var isRegisterDrivers = false
            // Returns at once while isSkipWaitingPhotos reports true, as it does after initData
            // sets it.
            if (UploadPipeline.getInstance3().isSkipWaitingPhotos()) return
            val intent = Intent(context, StorageWarningActivity::class.java)
            intent.putExtra("liveId", liveId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Only shown for the live the pipeline is currently working on
            if (liveId == UploadPipeline.getInstance3().getLiveId() && UploadPipeline.getInstance3()
                    .isRegisteredClassesOneAvailable()
            ) {
                // For example, start(ctx, 5) while the pipeline's getLiveId() is 7 leaves this
                // false and launches nothing.
                isRegisterDrivers = true
            }

            if (isRegisterDrivers) {
                context.startActivity(intent)
            }
        }
    }
}
