/*
 * Collects user feedback: a description with a live length counter, a feedback type and an
 * expected reward picked from two radio groups, and up to nine photos shown in a three-column
 * grid. The grid adapter holds the picked images followed by at most one empty placeholder tile,
 * whose camera child opens the picker, and selectedMedia mirrors those images index for index. On
 * commit, the form is submitted directly when there are no photos. Otherwise an upload token is
 * fetched, the adapter items are compressed and uploaded, and UploadCallback hands the returned
 * strings to submitFeedback, which posts the form and reveals a success panel.
 */
package com.lorrolio.uphoto.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.OnItemChildClickListener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityFeedbackBinding
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.ImageBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserCustomerServiceActivity
import com.lorrolio.uphoto.ui.adapter.FeedbackPhotosAdapter
import com.lorrolio.uphoto.ui.view.decoration.GridItemDecoration
import com.lorrolio.uphoto.utils.FormValidator
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.lorrolio.uphoto.utils.UserManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import app.photoupload.PhotoUploader
import app.upload.callback.PartialTextWatcher

import com.hjq.bar.OnTitleBarListener

class FeedBackActivity : BaseActivity<ActivityFeedbackBinding>(), RadioGroup.OnCheckedChangeListener,
        OnItemChildClickListener {

    companion object {
        private const val MAX_IMAGE_COUNT = 8

        @JvmStatic
        fun start(context: Context) {
            val intent: Intent = Intent(context, FeedBackActivity::class.java)
            // Without an Activity context there is no task to join, so the new-task flag is
            // required to start the screen.
            if ((context is Activity).not()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var mAdapter: FeedbackPhotosAdapter
    /**
     * Kept in the same order as the image tiles so that ivDel removes the same index from both
     * lists. It is also passed back to the picker as its preselection.
     */
    private var selectedMedia: MutableList<LocalMedia> = mutableListOf()

    /**
     * Defaults match rb01 (type 1), which onInitData checks, and the rb04 label. Submitting
     * without touching the radios therefore still sends matching values.
     */
    private var backType: Int = 1
    private var expectedReward: String = "AI修图"

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        // Appends the empty placeholder tile. mAdapter is lateinit and assigned in onInitData, so
        // this must run after it.
        mAdapter.addData(ImageBean("", false))
    }

    @SuppressLint("SetTextI18n")
    override fun onInitData() {
        setOnClickListener(R.id.tvCommit, R.id.tvOnlineService, R.id.tvReturn)

        // Ties tvCommit to etContent. onClick still rejects a description that is empty after
        // trimming.
        FormValidator.with(this)
                .bind(binding.etContent)
                .enableOn(binding.tvCommit)
                .start()

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })

        // This is checked before the listener is attached, so it does not reach onCheckedChanged,
        // and backType already holds the matching value.
        binding.rb01.isChecked = true
        // Both groups share one handler. Their button ids differ, so each branch updates only the
        // field belonging to its own group.
        binding.mRadioGroup.setOnCheckedChangeListener(this)
        binding.jlRadioGroup.setOnCheckedChangeListener(this)


        mAdapter = FeedbackPhotosAdapter().apply {
            setOnItemChildClickListener(this@FeedBackActivity)
        }


        val layoutManager = GridLayoutManager(this, 3).apply {
            isSmoothScrollbarEnabled = true
            isAutoMeasureEnabled = true
        }

        val itemDecoration: GridItemDecoration = GridItemDecoration.Builder(this)
                .verticalSpacingRes(R.dimen.dimen_8_dp)
                .horizontalSpacingRes(R.dimen.dimen_8_dp)
                .colorRes(R.color.white)
                .includeEdge(false)
                .build()
        binding.mRecyclerView.apply {
            isNestedScrollingEnabled = false
            addItemDecoration(itemDecoration)
            setLayoutManager(layoutManager)
            setHasFixedSize(true)
            adapter = mAdapter
        }


        binding.etContent.addTextChangedListener(PartialTextWatcher { updateContentCount(it) })
    }

    /**
     * Displays the current length against 200; for example, 37 characters shows 37/200. This code
     * only displays the count.
     */
    private fun updateContentCount(s: Editable) {
        binding.tvContentNum.text = "${s.length}/200"
    }

    @SuppressLint("NonConstantResourceId")
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb01 -> backType = 1
            R.id.rb02 -> backType = 2
            R.id.rb03 -> backType = 0

            R.id.rb04 -> expectedReward = "AI修图"
            R.id.rb05 -> expectedReward = "存储包"
            R.id.rb06 -> expectedReward = "相册会员"
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        if (v.id == R.id.tvCommit) {
            val info = binding.etContent.text.toString().trim()
            if (info.isEmpty()) {
                showToast("请输入详细描述，如您在xx场景下，遇到了xx问题，期望如何解决")
                return
            }

            // Images always come before the placeholder, so item 0 tells whether any photo was
            // picked. With none, the form is sent with an empty img value.
            if (mAdapter.data.isNotEmpty() && mAdapter.data[0].isImage) {
                uploadPhotos()
            } else {
                submitFeedback(null)
            }
        } else if (v.id == R.id.tvOnlineService) {
            X5BrowserCustomerServiceActivity.launch(
                    this,
                    url = "https://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN",
                    title = "在线客服"
            )
        } else if (v.id == R.id.tvReturn) {
            finish()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val viewId = view.id
        if (viewId == R.id.flCamera) {
            PhotoPermissionHelper.requestPickPhotoPermissions(this,
                    object : PhotoPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            openPictureSelector()
                        }
                    })
        } else if (viewId == R.id.ivDel) {
            // Example: with 9 images there is no placeholder. Deleting one leaves 8, which equals
            // MAX_IMAGE_COUNT, so the placeholder is added back. With fewer images a placeholder
            // is already present and nothing is added.
            mAdapter.removeAt(position)
            selectedMedia.removeAt(position)
            if (selectedMedia.size == MAX_IMAGE_COUNT) {
                mAdapter.addData(ImageBean("", false))
            }
        }
    }


    /**
     * Public because UploadCallback calls it with the upload results. null means no photos.
     */
    fun submitFeedback(infos: List<String>?) {
        // Joins the entries with commas; for example, [a, b, c] becomes a,b,c. null yields an
        // empty string.
        val pictures = infos?.let { list ->
            StringBuilder(list[0]).apply {
                list.drop(1).forEach {
                    append(",").append(it)
                }
            }.toString()
        } ?: ""


        val params: HashMap<String, Any> = HashMap(4)
        // The nickname is sent only when checkLogin(false) reports a login. Otherwise an empty
        // name is sent.
        params["username"] = if (checkLogin(false)) UserManager.getInstance()
                .loginInfo.nickname else ""
        params["suggestion"] = binding.etContent.text.toString().trim()
        params["img"] = pictures
        params["mobPhone"] = UserManager.getInstance().mobPhone
        params["channel"] = 7
        params["backType"] = backType
        params["expectedReward"] = expectedReward
        // Only success is handled here, and it shows llSuccess.
        HttpClient.COMPANION.postInActivity(this, false, false, "srv/feedback/saveFeedback", params,
                String::class.java, object : HttpClient.ResultCallback<String> {
                    override fun onSuccess(data: String) {
                        binding.llSuccess.visibility = View.VISIBLE
                    }

                })
    }

    private fun openPictureSelector() {
        PictureSelector.create(this@FeedBackActivity)
                .openGallery(SelectMimeType.ofImage())
                .setSandboxFileEngine(SandboxUriToFileEngine())
                .setImageEngine(ImageEngineFactory.create()) //图片选择引擎
                .setMaxSelectNum(MAX_IMAGE_COUNT + 1)
                .setMinSelectNum(1) //最低选择数量
                .setImageSpanCount(4) //列表每行多少图片
                .setSelectionMode(SelectModeConfig.MULTIPLE) //多选模式,单选SelectModeConfig.SINGLE
                .isPreviewImage(true) //图片预览 true or false
                .isPreviewVideo(false) //视频预览 true or false
                .isPreviewAudio(false) //音频预览 true or false
                .isDisplayCamera(true) //是否显示拍照入口 true or false
                .isPreviewZoomEffect(true) //预览缩放效果 true or false
                .isGif(false) //gif显示 true or false
                .isFastSlidingSelect(true) //滑动选择模式 true or false
                .setSelectedData(selectedMedia)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // The result replaces the whole selection, so the adapter list is rebuilt
                        // from it rather than appended to.
                        selectedMedia = result
                        val data: MutableList<ImageBean> = ArrayList()
                        for (localMedia in result) {
                            val path = localMedia.realPath
                            data.add(ImageBean(path, true))
                        }
                        mAdapter.setList(data)
                        // Below 9 images, a placeholder tile is appended so more photos can be
                        // added. At 9 the grid is full.
                        if (data.size < 9) {
                            mAdapter.addData(ImageBean("", false))
                        }
                        // 延迟100ms后滚动到底部
                        binding.mScrollView.postDelayed({ binding.mScrollView.fullScroll(View.FOCUS_DOWN) }, 100)
                    }

                    override fun onCancel() {
                    }
                })
    }

    private fun uploadPhotos() {
        // The loading indicator stays up until UploadCallback dismisses it on either outcome.
        showLoading3(true, true)
        HttpClient.COMPANION.requestActivityCached(this, true,
            url = "srv/activity/0/uploadToken?uploadType=appFeedback&photoLive=1",
            clazz = GetTokenModel::class.java, callback = object : HttpClient.ResultCallback<GetTokenModel> {
                override fun onSuccess(data: GetTokenModel) {
                    // Receives the whole adapter list with the placeholder included, an empty
                    // result list sized to it, start index 0 and the token. The outcome arrives
                    // through UploadCallback.
                    PhotoUploader.compressAndUpload(this@FeedBackActivity, mAdapter.data,
                        ArrayList<String>(mAdapter.data.size), 0, data, UploadCallback(this@FeedBackActivity))
                }

            })
    }

}
