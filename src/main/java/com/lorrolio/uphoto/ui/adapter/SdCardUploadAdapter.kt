/*
 * Shows SD-card photos waiting for upload, grouped under half-hour time headers. Photo rows get
 * their selection views, state label and name from the base class helpers, and choose an image
 * path that depends on the detail mode. Header rows only print a time range. Full refreshes run at
 * once while the UI is active and are otherwise recorded as pending, and date selection is limited
 * to photos whose state allows a retry.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.upload.callback.UploadProgressListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import app.log.OtgConstants
import camera.upload.UploadStatus

class SdCardUploadAdapter(owner: LifecycleOwner) : BaseUploadPhotoAdapter(owner) {

    override fun convert(holder: BaseViewHolder, item: UploadPhoto) {

            // Rows of type TYPE_TIME are section headers; every other type is a photo row.
            if (holder.itemViewType != TYPE_TIME){
                bindSelectionViews(holder,item)
                item.setSdCardPhotoStateText(holder.getView<TextView>(R.id.tv_mark), item.photoState, false)
                holder.setText(R.id.tv_photo_name, item.imageName)


                // 显示详情时优先使用编辑图，否则使用预览路径
                val imagePath = if (isShowDetail()) {
                    // Only the edit path treats an empty string as missing, so an empty imagePath
                    // is still used and uri is never reached in that case.
                    item.imageEditPath?.takeIf { it.isNotEmpty() }
                        ?: item.imagePath
                        ?: item.uri
                } else {
                    PhotoEditPaths.resolvePreviewPath(item)
                        ?: item.imagePath
                        ?: item.uri
                }

                val photoView = holder.getView<ImageView>(R.id.iv_photo)
                // Paths under the edit folder go through the thumbnail loader and all others,
                // including null ones, through the file loader.
                if (!imagePath.isNullOrEmpty() && imagePath.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT)) {
                    ImageLoaderUtils.loadThumbnailWithKey(context, imagePath, photoView, isShowDetail())
                } else {
                    ImageLoaderUtils.loadFileWithKey(context, imagePath, photoView, isShowDetail())
                }
            } else {
                // The header shows a half-hour window, for example a halfDate at 14:00 prints that
                // start and an end of 14:30.
                holder
                .setText(R.id.tv_time,
                    DateUtils3.formatMonthDayTime(item.halfDate) + "-" +
                    DateUtils3.formatHourMinute(item.halfDate + DateUtils3.getHalfHourMillis()))
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyFullRefresh() {
        // When the UI is inactive the refresh is not run but recorded in pendingFullRefresh; when
        // it runs, clearPendingRefresh is called first so an earlier recorded refresh is dropped.
        if (isUiActive()) {
            clearPendingRefresh()
            notifyDataSetChanged()
        } else {
            pendingFullRefresh = true
        }
    }


    override fun selectByDate(date: DateBean?,isSelect: Boolean,listener: UploadProgressListener) {
        // Only photos whose photoState passes UploadStatus.canRetry are selected or deselected
        // within the date's range.
        super.selectPhotosInDateRange(date, isSelect, listener) { photo -> UploadStatus.canRetry(photo.photoState) } }


}
