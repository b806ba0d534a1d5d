/*
 * Binds UploadPhoto rows in two forms: half-hour time headers, and photo rows with a state mark,
 * name, thumbnail and selection controls. Removals and full refreshes depend on isUiActive from
 * the base class. removePhoto either drops the row at once or records it in removedPhotos.
 * notifyFullRefresh later swaps in the base class's cached photos, subtracts the recorded removals
 * and redraws, or sets a pending flag when the UI is inactive.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class PhotoUploadAdapter(owner: LifecycleOwner) : BaseUploadPhotoAdapter(owner) {

    override fun convert(holder: BaseViewHolder, item: UploadPhoto) {


        // 类型 0 为半小时时间段标题
        if (holder.itemViewType == TYPE_TIME) {
            // The header shows the span's start date and time, a dash, then the end time one half
            // hour later; a span starting at 10:00 ends at 10:30.
            holder.setText(
                R.id.tv_time,
                DateUtils3.formatMonthDayTime(item.halfDate) + "-" + DateUtils3.formatHourMinute(item.halfDate + DateUtils3.getHalfHourMillis())
            )
        } else {
            // The mark view shows the photo's upload state, set again on each bind.
            item.setPhotoStateText(holder.getView(R.id.tv_mark))
            holder.setText(R.id.tv_photo_name, item.imageName)
            // Detail view prefers the edited path, then a non-empty uri, then imagePath. Otherwise
            // the file from PhotoEditPaths wins, and the uri is used only when it names an
            // existing file.
            val displayPath = if (isShowDetail()) {
                item.imageEditPath?.takeIf { it.isNotEmpty() }
                    ?: item.uri?.takeIf { it.isNotEmpty() }
                    ?: item.imagePath
            } else {
                PhotoEditPaths.resolveEditedFile(item)
                    ?: item.uri?.takeIf { it.isNotEmpty() && File(it).exists() }
                    ?: item.imagePath
            }
            ImageLoaderUtils.loadImageWithKey(
                context,
                displayPath,
                holder.getView(R.id.iv_photo),
                isShowDetail()
            )

            // Both branches set every toggled view because holders are reused; the upload label is
            // only toggled on TYPE_ONE rows.
            if (isSelectMode()) {
                holder.getView<AppCompatImageView>(R.id.ivSelect).visibility = View.VISIBLE
                if (holder.itemViewType == TYPE_ONE) {
                    holder.getView<AppCompatTextView>(R.id.tv_upload).visibility = View.GONE
                }
                holder.setImageResource(
                    R.id.ivSelect,
                    if (item.isSelect) R.drawable.icon_select_blue_16 else R.drawable.shape_oval_line_gray_16
                )
            } else {
                holder.getView<AppCompatImageView>(R.id.ivSelect).visibility = View.GONE
                if (holder.itemViewType == TYPE_ONE) {
                    holder.getView<AppCompatTextView>(R.id.tv_upload).visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Holds photos taken out while the UI was inactive or after a failed single-row removal;
     * notifyFullRefresh subtracts them from data and then empties this list.
     */
    private val removedPhotos: CopyOnWriteArrayList<UploadPhoto> = CopyOnWriteArrayList()

    fun removePhoto(photo: UploadPhoto) {
        // Rows match by handler, not by object identity; no match gives -1 and falls through to
        // the warning.
        val position = data.indexOfFirst { it.handler == photo.handler }
        KLog.debug("${photo.imageName}, index = $position")
        if (position in 0..<data.size) {
            if (isUiActive()) {
                try {
                    data.removeAt(position)
                    notifyItemRemoved(position)
                } catch (e: Exception) {
                    KLog.error("removeItem 异常: ${e.message}, 降级为全量刷新")
                    // On failure the photo is remembered and a full refresh rebuilds the list in
                    // place of the single-row update.
                    removedPhotos.add(photo)
                    notifyFullRefresh()
                }
            } else {
                // The stored object is the one held in data, not the argument, so the later
                // removeAll finds the instance actually in the list.
                data.getOrNull(position)?.also {
                    removedPhotos.add(it)
                }

            }
        } else {
            KLog.warn("removeItem 失败: 索引越界 index=$position, data.size=${data.size}")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyFullRefresh() {
        if (isUiActive()) {
            resetPendingState()

            // Cached photos replace the list first, so the recorded removals are applied to the
            // new contents too.
            if (getCachedPhotos().isNotEmpty()) {
                data.clear()
                data.addAll(getCachedPhotos())
                getCachedPhotos().clear()
            }

            if (removedPhotos.isNotEmpty()) {
                data.removeAll(removedPhotos)
                removedPhotos.clear()
            }

            notifyDataSetChanged()
        } else {
            // While inactive, data is left untouched; the flag records that a full refresh is
            // still owed.
            setPendingFullRefresh(true)
        }
    }
}
