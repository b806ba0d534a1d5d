/*
 * Base fragment for the SD card upload page that binds the layout's views to inherited fields,
 * builds the date and photo adapters, and handles multi-select. In select mode, tapping a photo or
 * the arrow on a date row goes to the photo adapter's selection methods. Their
 * UploadProgressListener callback reports counts, and the fragment uses them to update the "upload
 * all selected" button label and each date row's checked state. Outside select mode, photo taps
 * are left to the base class. onFirstResume assigns the view fields before calling super and
 * builds the adapters only after that.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentSdCardUploadBinding
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.ui.adapter.SdCardUploadAdapter
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.upload.callback.PhotoPageView
import app.upload.callback.UploadProgressListener

/**
 * SD卡上传基础Fragment
 */
abstract class BaseSdCardUploadFragment : BaseUploadFragment<FragmentSdCardUploadBinding>() {

    @SuppressLint("SetTextI18n")
    private fun setupAdapter() {
        // Creates the SD card adapter with this fragment passed in, then lets initPhotoAdapter
        // configure it. onFirstResume calls this after initDateAdapter.
        photoAdapter = SdCardUploadAdapter(this)
        initPhotoAdapter()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // Only the arrow on a date row is handled here, and position indexes dateAdapter's data,
        // not the photo list.
        if (view.id == R.id.iv_arrow) {
            KLog.debug("点击了选择框")
            if (photoAdapter?.isSelectMode() == true) {
                // A null item at that row ends the click with no effect.
                val dateBean = (dateAdapter?.data?.get(position) as DateBean?) ?: return
                //点击日期框的多选情况
                if (dateBean.isSelect) {
                    // The row is already selected, so its photos are deselected. The row itself is
                    // unmarked only once the callback reports no selected photos left for that
                    // date.
                    photoAdapter?.selectByDate(dateBean, false,object : UploadProgressListener {
                        @SuppressLint("SetTextI18n")
                        override fun onUploadProgress(mulUploadDataSize: Int, groupDataSize: Int,
                                                      selectDataCount: Int, uploadSuccessCount: Int) {
                            KLog.debug("selectDataCount = $selectDataCount" +
                                    ";uploadSuccessCount = $uploadSuccessCount")
                            if (selectDataCount == 0) {
                                dateAdapter?.setItemSelected(dateBean, false)
                                if (mulUploadDataSize > 0) {
                                    // With 3 photos still selected across all dates, the count 3
                                    // appears in parentheses; at 0 the count is dropped from the
                                    // label.
                                    binding.tvUploadAll.text = "上传所有选中照片（${mulUploadDataSize}）"
                                } else {
                                    binding.tvUploadAll.text = "上传所有选中照片"
                                }
                            }
                        }
                    })
                } else {
                    // The row is not selected, so its photos are selected. If the callback reports
                    // none could be selected (selectDataCount 0), the row stays unmarked and a
                    // toast says every photo in this period is already uploaded.
                    photoAdapter?.selectByDate(dateBean, true, object : UploadProgressListener {
                        @SuppressLint("SetTextI18n")
                        override fun onUploadProgress(mulUploadDataSize: Int, groupDataSize: Int,
                                                      selectDataCount: Int, uploadSuccessCount: Int) {
                            KLog.debug("selectDataCount = $selectDataCount;uploadSuccessCount = $uploadSuccessCount")
                            if (selectDataCount > 0) {
                                dateAdapter?.setItemSelected(dateBean, true)
                                if (mulUploadDataSize > 0) {
                                    binding.tvUploadAll.text = "上传所有选中照片（${mulUploadDataSize}）"
                                } else {
                                    binding.tvUploadAll.text = "上传所有选中照片"
                                }
                            } else {
                                showMessage("当前时间段照片都已上传")
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Stores the page listener in the inherited uploadListener field; the subclass factories call
     * this right after construction.
     */
    fun setUploadListener(listener: PhotoPageView) {
        uploadListener = listener
    }

    /**
     * Binding views are copied into the base class fields first, then super runs, then the date
     * adapter is built before the photo adapter.
     */
    override fun onFirstResume() {
        photoRecyclerView = binding.mRecyclerView
        mDateRecyclerView = binding.mDateRecyclerView
        mStickyHeadContainer = binding.mStickyHeadContainer
        tvTime = binding.timeView.tvTime
        mFastScroller = binding.mFastScroller
        llDateView = binding.llDateView
        super.onFirstResume()
        initDateAdapter()
        setupAdapter()
        // Registers these six button ids with the shared click handling.
        setOnClickListener(R.id.tvDateClose, R.id.ivUpload, R.id.ivChooseFile, R.id.tvCancel, R.id.tvUploadAll, R.id.ivMulUpload)
    }

    /**
     * Returns true in select mode so the tap toggles selection instead of starting an upload;
     * false lets the caller handle the tap normally.
     */
    override fun isUploadBlocked(position: Int, photo: UploadPhoto): Boolean {
        if (photoAdapter?.isSelectMode() == true) {
            photoAdapter?.toggleSelection(position, photo, object : UploadProgressListener {
                @SuppressLint("SetTextI18n")
                override fun onUploadProgress(mulUploadDataSize: Int, groupDataSize: Int,
                                              selectDataCount: Int, uploadSuccessCount: Int) {
                    if (mulUploadDataSize > 0) {
                        binding.tvUploadAll.text = "上传所有选中照片（${mulUploadDataSize}）"
                    } else {
                        binding.tvUploadAll.text = "上传所有选中照片"
                    }
                    KLog.debug("点击了图片" + photo.imageName + ", mulUploadDataSize = " + mulUploadDataSize + ", groupDataSize = "
                            + groupDataSize + ", selectDataCount = " + selectDataCount + ", uploadSuccessCount = " + uploadSuccessCount)
                    // A date group counts as selected when each of its photos is either selected
                    // or already uploaded. For a group of 10 with 2 uploaded and 8 selected, 8 + 2
                    // == 10 checks the row; deselecting one gives 9 and unchecks it.
                    dateAdapter?.selectGroupItem(photo.halfDate, groupDataSize == (selectDataCount + uploadSuccessCount))
                }
            })
            return true
        } else {
            return false
        }
    }
}
