/*
 * Shows the OTG camera upload page. On first resume it either puts a guide header above an empty
 * photo list or shows a status empty view instead. onFirstResume creates the single-thread
 * scheduler, then chooses the mode from UploadPipeline's fast-upload flag and calls
 * setQuestionView. setQuestionView posts updateGuideView to the RecyclerView, so the adapter
 * changes run after the list's pending layout. The guide header comes from createEmptyView, which
 * starts an image request and fills its tip text through updateTips. Later calls update the
 * existing header in place, and onRefresh removes the header before the base refresh runs.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.upload.callback.PhotoPageView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import app.upload.UploadPipeline

class OtgCameraUploadFragment : BaseOtgUploadFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            liveId: Int,
            albumId: Int,
            isVip: Boolean,
            userId: Int,
            fileType: Int,
            listener: PhotoPageView?,
        ): OtgCameraUploadFragment {
            // The ints and flag go into the arguments bundle, which the framework restores if it
            // recreates the fragment. The listener is set straight on the instance, so a recreated
            // fragment does not get it back from here.
            KLog.debug("albumId = $albumId")
            val fragment = OtgCameraUploadFragment()
            val bundle = Bundle()
            bundle.putInt("liveId", liveId)
            bundle.putInt("albumId", albumId)
            bundle.putBoolean("isVip", isVip)
            bundle.putInt("userId", userId)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            fragment.setListener(listener)
            return fragment
        }

        private fun updateGuideView(
            fragment: OtgCameraUploadFragment,
            showQuestionView: Boolean,
            haveCard: Boolean,
        ) {
            // Nothing changes while photoAdapter is null.
            val adapter = fragment.photoAdapter ?: return
            // Guide mode shows the header only while the adapter has no data. If photos are
            // already listed, any header is removed so the guide never sits above real items.
            if (showQuestionView) {
                if (adapter.data.isEmpty()) {
                    KLog.debug("显示引导页")
                    // A new empty view is inflated only when hasHeaderLayout() is false. Otherwise the view
                    // from headerLayout is updated in place, so createEmptyView and its code-image request
                    // are not repeated.
                    if (!adapter.hasHeaderLayout()) {
                        KLog.debug("添加头布局")
                        adapter.setHeaderView(fragment.createEmptyView())
                    } else {
                        KLog.debug("更新头布局")
                        adapter.headerLayout?.let {
                            fragment.updateTips(it)
                            fragment.photoAdapter?.notifyDataSetChanged()
                        }
                    }
                    // The status empty view is removed so it is never shown together with the
                    // guide header. The sticky date header is hidden because there are no groups
                    // to label.
                    if (adapter.hasEmptyView()) {
                        adapter.removeEmptyView()
                    }
                    fragment.binding.mStickyHeadContainer.visibility = View.GONE
                } else {
                    KLog.debug("列表已有数据，跳过引导页")
                    if (adapter.hasHeaderLayout()) {
                        adapter.removeAllHeaderView()
                    }
                }
            } else {
                // Status mode first drops the guide header, then relies on the empty view, which
                // only appears while the list is empty.
                if (adapter.hasHeaderLayout()) {
                    adapter.removeAllHeaderView()
                }
                // createStatusLayout is called only while hasEmptyView() is false.
                if (!adapter.hasEmptyView()) {
                    adapter.setEmptyView(fragment.createStatusLayout(haveCard))
                }
            }
        }
    }

    // 等列表布局完成后再切换引导页或状态布局
    @SuppressLint("NotifyDataSetChanged")
    override fun setQuestionView(
        showQuestionView: Boolean,
        haveCard: Boolean,
    ) {
        // Posting to the RecyclerView's queue defers the header and empty-view changes until the
        // current layout work is done. When binding is null, no post is made and the call is
        // dropped.
        binding?.mRecyclerView?.post {
            updateGuideView(this, showQuestionView, haveCard)
        }
    }

    /**
     * 更新空视图布局的提示信息
     */
    private fun updateTips(itemView: View) {
        // The description word comes from UploadPipeline, but the visibility below follows
        // mCameraManager. The two file-type flags are read separately.
        val isImageUpload = UploadPipeline.getInstance().isImageOrRawFileType
        // html_des_01 has one format placeholder, filled with 照片 when isImageUpload is true and
        // with 视频 otherwise.
        itemView.findViewById<TextView>(R.id.tvDes01)?.apply {
            text = String.format(requireActivity().getString(R.string.html_des_01), if (isImageUpload) "照片" else "视频")
        }

        // Image mode shows tvImage02 and tvImage03 and hides tvVideo02, and video mode does the
        // reverse. Any view missing from the layout is skipped by the safe calls.
        if (mCameraManager.isImageOrRawFileType) { // 判断是否为照片上传
            KLog.debug("照片上传")
            itemView.findViewById<View>(R.id.tvImage02)?.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.tvImage03)?.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.tvVideo02)?.visibility = View.GONE
        } else {
            KLog.debug("视频上传")
            itemView.findViewById<View>(R.id.tvImage02)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.tvImage03)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.tvVideo02)?.visibility = View.VISIBLE
        }
    }

    /**
     * 当前创建一个空页面作为提示页
     */
    @SuppressLint("InflateParams", "MissingInflatedId")
    private fun createEmptyView(): View {
        // 创建一个空视图
        val itemView = LayoutInflater.from(attachActivity).inflate(R.layout.layout_otg_empty_view, null, false)
        // The request result is used directly as the image source for ivErCode. This callback
        // object overrides only onSuccess, so the view is touched only when a response arrives.
        val ivErCode = itemView.findViewById<ImageView>(R.id.ivErCode)
        HttpClient.request(
            this,
            false,
            false,
            "https://service.example/api/worker/qrCode?roleId=3",
            clazz = String::class.java,
            callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    ImageLoaderUtils.loadWithPlaceholder(requireActivity(), data, ivErCode)
                }
            },
        )
        // Tips are filled before the view is returned, so the header shows the right text as soon
        // as it is added.
        updateTips(itemView)
        return itemView
    }

    override fun onFirstResume() {
        // Assigned before super.onFirstResume(), so the scheduler is already set when the base
        // resume code runs.
        singleThreadScheduler = ExecutorFactory.createSingleThreadScheduler("OtgCameraUploadFragment")
        super.onFirstResume()
        // Fast-upload mode shows the status layout with haveCard true. Every other case shows the
        // guide header with haveCard false.
        if (UploadPipeline.getInstance().isFastUploadMode) {
            setQuestionView(showQuestionView = false, haveCard = true)
        } else {
            setQuestionView(showQuestionView = true, haveCard = false)
        }
    }

    override fun onRefresh() {
        val adapter = photoAdapter
        // Removing the header before the base refresh keeps the old guide from staying above
        // refreshed data.
        if (adapter?.hasHeaderLayout() == true) {
            adapter.removeAllHeaderView()
        }
        super.onRefresh()
    }
}
