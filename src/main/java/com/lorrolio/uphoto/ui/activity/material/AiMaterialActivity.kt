/*
 * Builds the AI material home screen, which shows a material count, the remaining quota and a list
 * of recent items, plus entry points that either open a web page or pick an album for one of four
 * scenes. Click handlers are registered once in onInitData, while all three data requests are
 * re-issued from onResume every time the screen comes back to the front. The three requests are
 * independent of each other; each callback writes only its own view or the adapter. Choosing an
 * album in the dialog turns the scene number and the album id into a URL that is opened through
 * DialogHelper.
 */
package com.lorrolio.uphoto.ui.activity.material

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.lorrolio.uphoto.utils.DialogHelper
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityAiMaterialBinding
import com.lorrolio.uphoto.entity.AiMaterialAlbumBean
import com.lorrolio.uphoto.entity.AiMaterialRecentBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.v4.AiMaterialRecentAdapter
import com.lorrolio.uphoto.ui.dialog.AiMaterialAlbumDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.hjq.bar.OnTitleBarListener
import java.util.Locale

/**
 * AI 素材首页，含首页海报、启动页、分享卡片、广告条幅四个场景入口。
 */
class AiMaterialActivity : BaseActivity<ActivityAiMaterialBinding>() {
    /**
     * Created on first access, which is the adapter assignment in onInitData, so the same instance
     * later receives every list from loadData.
     */
    private val recentAdapter by lazy { AiMaterialRecentAdapter() }

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() = Unit

    /**
     * The base initData is a no-op here, so all view wiring happens in this method.
     */
    override fun onInitData() {
        super.onInitData()
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        binding.rvRecent.adapter = recentAdapter
        // Every id listed here is routed to onClick below; an id missing from this list never
        // reaches the when branches.
        setOnClickListener(
            R.id.tvRecentMore, R.id.llMaterialLibrary, R.id.btnCreateMaterial,
            R.id.llScenePoster, R.id.llSceneSplash, R.id.llSceneShare, R.id.llSceneAd
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Scene codes passed to the dialog: poster 1, splash 2, share 3, ad 4. The create
            // button reuses code 1, so it behaves exactly like the poster entry.
            R.id.llScenePoster, R.id.btnCreateMaterial -> {
                showAlbumDialog(1)
            }

            R.id.llSceneSplash -> {
                showAlbumDialog(2)
            }

            R.id.llSceneShare -> {
                showAlbumDialog(3)
            }

            R.id.llSceneAd -> {
                showAlbumDialog(4)
            }

            // Both the library row and the "more" link on the recent list open the same fixed URL.
            R.id.llMaterialLibrary, R.id.tvRecentMore -> {
                DialogHelper.openUrl(this, ApiUrls.MATERIAL_LIBRARY_URL)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once at creation means the count, quota and recent list refresh
        // after the user returns from any page opened by this screen.
        loadData()
    }

    /** 统一加载 AI 素材首页统计、额度与最近制作。 */
    @SuppressLint("SetTextI18n")
    private fun loadData() {
        HttpClient.Api.requestActivityCacheMode(
            this, url = "srv/material-personal/list?pageSize=10&pageNum=1",
            clazz = AiMaterialAlbumBean::class.java, callback = object : HttpClient.PageCallback<AiMaterialAlbumBean> {
                override fun onPageSuccess(data: PageModel<AiMaterialAlbumBean>) {
                    // Only the first page of 10 is requested, but the label shows data.total, the
                    // server-side count of all items, so it can exceed 10.
                    binding.tvMaterialCount.text = "${data.total}项"
                }
            }
        )
        HttpClient.Api.requestActivityCached(
            this, true, url = "srv/ai-material/quota", clazz = AiMaterialAlbumBean::class.java,
            callback = object : HttpClient.ResultCallback<AiMaterialAlbumBean> {
                override fun onSuccess(data: AiMaterialAlbumBean) {
                    // The quota response is parsed into the same album bean type, and only its
                    // remainQuota field is read.
                    binding.tvQuota.text = "额度：${data.remainQuota}张"
                }
            }
        )
        //最近制作
        HttpClient.requestActivityList(
            this, url = "srv/ai-material/recent", clazz = AiMaterialRecentBean::class.java,
            callback = object : HttpClient.ListCallback<AiMaterialRecentBean> {
                override fun onSuccess(list: MutableList<AiMaterialRecentBean>) {
                    // Each call replaces the whole adapter list instead of appending, so repeated
                    // loads from onResume do not duplicate rows.
                    recentAdapter.submitList(list)
                }
            }
        )
    }

    /** 打开选册弹层。 */
    private fun showAlbumDialog(sceneType: Int) {
        AiMaterialAlbumDialog.show(supportFragmentManager, sceneType, object : AiMaterialAlbumDialog.Listener {
            override fun onSkip(sceneType: Int) {
                // Skipping an album only writes a log entry; no page is opened.
                KLog.debug("$sceneType · 暂不选择相册")
            }

            override fun onConfirm(sceneType: Int, album: LiveBean) {
                // Locale.US keeps the numeric arguments formatted the same way whatever the device
                // language; the album id and the scene code fill the AI_MATERIAL template in that
                // order.
                val url = String.format(Locale.US, ApiUrls.AI_MATERIAL, album.id, sceneType)
                DialogHelper.openUrl(this@AiMaterialActivity, url)
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AiMaterialActivity::class.java)
            // Starting an activity from a non-Activity context such as an Application requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
