/*
 * Binds uploaded photos into a list grouped by halfDate, showing each photo's name, the current
 * album name and whether it was revoked or uploaded. ItemTypeResolver marks the first row of each
 * halfDate run as a header, and convert picks a preview source and loads it. While isBatchMode is
 * false, removeItemAt and removePhoto queue rows in pendingRemoval, and commitPendingRemoval only
 * records that a refresh is owed. Once isBatchMode is set true, tryCommitPendingRemoval applies
 * the queue with one full refresh.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import java.util.Calendar
import camera.upload.UploadStatus

class UploadSuccessAdapter(val lifecycleOwner: LifecycleOwner) : BaseDelegateMultiAdapter<UploadPhoto, BaseViewHolder>(null) {

    var showTimeHeader: Boolean = false

    var calendar: Calendar = Calendar.getInstance()
    private var albumName: String = ""

    /**
     * Public switch for deferred removal: false queues removals, and true applies them at once.
     */
    var isBatchMode: Boolean = false

    /**
     * Picks which preview path chain convert uses and is also passed to the image loader.
     */
    private var useEditedPath: Boolean = false

    fun setUseEditedPath(useEditedPath: Boolean) {
        this.useEditedPath = useEditedPath
    }

    // Set when a full refresh was requested while batchMode was off
    private var pendingDelete: Boolean = false

    // Items whose removal is deferred until batchMode is on
    private val pendingRemoval: MutableSet<UploadPhoto> = mutableSetOf<UploadPhoto>()

    init {
        setMultiTypeDelegate(ItemTypeResolver())
        getMultiTypeDelegate()
            ?.addItemType(TYPE_HEADER, R.layout.adapter_upload_success)
            ?.addItemType(TYPE_ITEM, R.layout.adapter_upload_success)
        addChildClickViewIds(R.id.iv_big_image, R.id.iv_more)
    }

    /**
     * Every row shows the album name, so changing it redraws all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setAlbumName(albumName: String) {
        this.albumName = albumName
        notifyDataSetChanged()
    }

    /**
     * Appends and sorts by UploadPhoto's natural ordering without notifying, so the caller must
     * refresh the view.
     */
    fun addItem(photo: UploadPhoto) {
        data.add(photo)
        data.sort()
    }

    override fun convert(helper: BaseViewHolder, model: UploadPhoto) {

        val itemViewType = helper.getItemViewType()
        if (itemViewType == TYPE_ITEM) {
            helper.setGone(R.id.tv_time, true)
            val formatMonthDayTime = DateUtils3.formatMonthDayTime(model.halfDate)
            val formatHourMinute = DateUtils3.formatHourMinute(model.halfDate + DateUtils3.getHalfHourMillis())
            helper.setText(R.id.tv_time, "$formatMonthDayTime-$formatHourMinute")
        } else if (itemViewType == TYPE_HEADER) {
            // Header rows hide their time label when showTimeHeader is true. The label runs from
            // halfDate to halfDate plus DateUtils3.getHalfHourMillis().
            helper.setGone(R.id.tv_time, showTimeHeader)
            val formatMonthDayTime = DateUtils3.formatMonthDayTime(model.halfDate)
            val formatHourMinute = DateUtils3.formatHourMinute(model.halfDate + DateUtils3.getHalfHourMillis())
            helper.setText(R.id.tv_time, "$formatMonthDayTime-$formatHourMinute")
        }
        helper.setText(R.id.tv_photo_name, model.imageName ?: "").setText(R.id.tv_album_name, albumName)
        // Revoked photos get a red dot and the revoked text; every other state gets a green dot
        // and the uploaded text.
        if (model.photoState == UploadStatus.REVOKED) {
            val view = helper.getView<TextView>(R.id.tv_mark)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0)
            helper.setText(R.id.tv_mark, "已撤回")
        } else {
            val view = helper.getView<TextView>(R.id.tv_mark)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_green_8, 0, 0, 0)
            helper.setText(R.id.tv_mark, "已上传")
        }
        val previewPath =
            if (useEditedPath) {
                // Takes the first non-empty edit path, then the file PhotoEditPaths resolves as
                // edited, then the uploaded path, then imagePath.
                model.imageEditPath?.takeIf { it.isNotEmpty() }
                    ?: PhotoEditPaths.resolveEditedFile(model)
                    ?: model.imageUploadedPath?.takeIf { it.isNotEmpty() }
                    ?: model.imagePath
            } else {
                PhotoEditPaths.resolvePreviewPath(model)
                    ?: model.imagePath
            }
        val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_photo)
        // The previous thumbnail path is read from a view tag; a missing view or a non-String tag
        // gives null.
        val prevThumbPath = if (imageView != null) imageView.getTag(R.id.glide_list_thumb_path) as? String else null
        // Logs only when the preview source changed, using the file names after the last slash;
        // for example, /a/b/x.jpg is logged as x.jpg.
        if (previewPath != prevThumbPath) {
            val modelName = model.imageName
            val editSignature = model.handler
            val usingEditedPath = useEditedPath
            val status = model.photoState
            val prevName = prevThumbPath?.substringAfterLast('/')
            val nowName = previewPath?.substringAfterLast('/')
            val editName = model.imageEditPath?.substringAfterLast('/')
            val uploadedName = model.imageUploadedPath?.substringAfterLast('/')
            KLog.debug(
                "EditThumbDbg",
                "bind success name=$modelName handler=$editSignature scroll=$usingEditedPath state=$status prev=$prevName → now=$nowName edit=$editName uploaded=$uploadedName",
            )
        }
        // Loading falls through from the preview path to the compressed path to the in-memory
        // bitmap; if all are missing, the view is left untouched.
        if (!TextUtils.isEmpty(previewPath)) {
            val iv = helper.getView<ImageView>(R.id.iv_photo)
            ImageLoaderUtils.loadImageWithKey(context, previewPath, iv, useEditedPath)
            return
        }
        if (!TextUtils.isEmpty(model.imageCompressPath)) {
            KLog.debug(model.imageName + ",imageCompressPath: " + model.imageCompressPath)
            val iv = helper.getView<ImageView>(R.id.iv_photo)
            ImageLoaderUtils.loadImageWithKey(context, model.imageCompressPath, iv, useEditedPath)
            return
        }
        if (model.bitmap != null) {
            helper.setImageBitmap(R.id.iv_photo, model.bitmap)
        }
    }

    // The first item of each half-date group gets the header type
    class ItemTypeResolver : BaseMultiTypeDelegate<UploadPhoto>() {
        /**
         * Returns the literal values of TYPE_HEADER (2) and TYPE_ITEM (1). For example, halfDates
         * [A, B, B] give [2, 2, 1].
         */
        override fun getItemType(data: List<UploadPhoto>, position: Int): Int {
            if (position == 0) {
                return 2
            }
            return if (data.get(position).halfDate == data.get(position - 1).halfDate) 1 else 2
        }
    }

    /**
     * Call after setting isBatchMode true; it does nothing unless removals or a refresh were
     * queued.
     */
    fun tryCommitPendingRemoval() {
        if (isBatchMode && (pendingDelete || pendingRemoval.isNotEmpty())) {
            commitPendingRemoval()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun commitPendingRemoval() {
        if (!isBatchMode) {
            pendingDelete = true
        } else {
            pendingDelete = false
            if (pendingRemoval.isNotEmpty()) {
                // Drops every element equal to a queued one, then clears the queue so the next
                // commit does not repeat it.
                data.removeAll(pendingRemoval)
                pendingRemoval.clear()
            }
            notifyDataSetChanged()
        }
    }

    fun refreshItem(position: Int) {
        // Outside batch mode the change is dropped, and no refresh is queued here.
        if (isBatchMode) {
            notifyItemChanged(position)
        }
    }

    fun removeItemAt(position: Int) {
        if (!isBatchMode) {
            KLog.debug("先缓存，等待一会在删除")
            // The row stays in data, so positions given to later calls still match until the
            // commit.
            pendingRemoval.add(data.get(position))
        } else {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removePhoto(photo: UploadPhoto) {
        // Acts on the first row whose imageName matches and then returns; any later rows with the
        // same name are left in place.
        for (index in 0..<data.size) {
            if (data.get(index).imageName == photo.imageName) {
                if (!isBatchMode) {
                    pendingRemoval.add(data.get(index))
                } else {
                    data.removeAt(index)
                    notifyItemRemoved(index)
                }
                return
            }
        }
    }

    companion object {
        const val TYPE_ITEM: Int = 1
        const val TYPE_HEADER: Int = 2
    }

}
