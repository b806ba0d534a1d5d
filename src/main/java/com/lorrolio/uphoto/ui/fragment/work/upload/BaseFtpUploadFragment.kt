/*
 * Runs an FTP upload photo page that switches between an error header built from a host address
 * message and a plain empty view. showMessage either stores its message in hostIpStr while
 * rootView is null or posts the header to the photo list. onFirstResume binds the views, builds
 * the date and photo adapters, then replays any stored message. onRetry later removes headers and
 * restores the empty view, and onEmpty clears both adapters and reports the page state with a
 * count of 0.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentFtpUploadBinding
import com.lorrolio.uphoto.ui.adapter.PhotoUploadAdapter
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.upload.callback.PhotoPageView

open class BaseFtpUploadFragment : BaseUploadFragment<FragmentFtpUploadBinding>() {
    companion object {
        /**
         * Acts only while the adapter holds no photos, so a list with data never gets the error
         * header; the header replaces the empty view rather than showing beside it.
         */
        private fun showHeaderView(f: BaseFtpUploadFragment, ip: String?) {
            f.photoAdapter?.apply {
                if (data.isEmpty()) {
                    KLog.debug("${javaClass.simpleName}: setHeaderView")
                    val view = f.createErrorView(ip)
                    setHeaderView(view)
                    removeEmptyView()
                }
            } ?: KLog.info("mAdapter null")
        }

        /**
         * Undoes showHeaderView: any header is removed first, then the empty view is set only if
         * the list is still empty.
         */
        private fun updateEmptyView(f: BaseFtpUploadFragment) {
            f.photoAdapter?.apply {
                if (headerLayoutCount > 0) {
                    removeAllHeaderView()
                }
                if (data.isEmpty()) {
                    val view = f.createEmptyView()
                    setEmptyView(view)
                }
            }
        }
    }

    var hostIpStr: String? = null

    override fun showMessage(msg: String?) {

        // Not set up yet: keep the message and show it once the views exist
        rootView ?: run {
            hostIpStr = msg
            KLog.debug("${javaClass.simpleName}: 未初始化，hostIpStr = $hostIpStr")
            return
        }

        KLog.info("${javaClass.simpleName}: showHelperView $msg")
        // Posting runs the header change later on the RecyclerView's message queue rather than
        // inline.
        photoRecyclerView.post {
            showHeaderView(this, msg)
        }

    }

    override fun onRetry() {

        getHostActivity() ?: run {
            return
        }
        rootView ?: return
        photoRecyclerView.post {
            updateEmptyView(this)
        }
    }

    fun initPhotoAdapter2() {
        KLog.debug("${javaClass.simpleName}: initPhotoAdapter")
        // Each call creates a new adapter, replacing any earlier one, before initPhotoAdapter
        // runs.
        photoAdapter = PhotoUploadAdapter(
            this
        )
        initPhotoAdapter()
    }

    fun setUploadListener(listener: PhotoPageView) {
        uploadListener = listener
    }

    override fun onFirstResume() {

        // The views are taken from the binding before super.onFirstResume and the adapter setup
        // run.
        photoRecyclerView = binding.mRecyclerView
        mDateRecyclerView = binding.mDateRecyclerView
        mStickyHeadContainer = binding.mStickyHeadContainer
        tvTime = binding.timeView.tvTime
        mFastScroller = binding.mFastScroller
        llDateView = binding.llDateView
        super.onFirstResume()
        initDateAdapter()
        initPhotoAdapter2()

        setOnClickListener(R.id.tvDateClose)

        // A message stored before the views existed is passed back through showMessage.
        hostIpStr?.let {
            showMessage(it)
        } ?: run {
            KLog.debug("hostIpStr = null")
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onEmpty() {
        photoAdapter?.let {
            it.data.clear()
            it.notifyDataSetChanged()
        }

        dateAdapter?.let {
            it.data.clear()
            it.notifyDataSetChanged()
        }

        binding.mStickyHeadContainer.visibility = View.GONE

        // Reports the current pageState with 0, matching the cleared adapters.
        uploadListener?.onPageStateChanged(pageState, 0)

        refreshDateState()
    }

}
