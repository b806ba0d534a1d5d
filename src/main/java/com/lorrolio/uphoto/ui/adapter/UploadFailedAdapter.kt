/*
 * Binds failed-upload photos into a list where each run of photos sharing a halfDate starts with a
 * header row, and lets the user select, reupload or delete them. ItemTypeResolver marks the header
 * rows, and convert fills each row from the item and from the adapter flags isEditing,
 * useEditedPath and showFtpState. While batchMode is off, removeItemAt and refreshItem only record
 * work in pendingRemoval and pendingDelete. After setBatchMode(true), tryCommitPendingRemoval or
 * commitPendingRemoval applies that work with one full refresh. Selection lives on each
 * UploadPhoto's isChoose, and allSelected records whether every row is chosen.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ExecutorFactory
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import app.media.ThumbnailSaver
import upload.listener.TaskCallback
import io.reactivex.rxjava3.core.Scheduler
import java.util.ArrayList
import java.util.Calendar

open class UploadFailedAdapter(val lifecycleOwner: LifecycleOwner) : BaseDelegateMultiAdapter<UploadPhoto, BaseViewHolder>(null) {

    /**
     * Setting this redraws every row, because convert uses it to swap the selection circle and the
     * reupload button.
     */
    var isEditing: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Records whether every row is chosen; toggleSelectAll reads it to pick between selectAll and
     * deselectAll.
     */
    private var allSelected: Boolean = false

    var showTimeHeader: Boolean = false

    var calendar: Calendar = Calendar.getInstance()

    /**
     * Gates deferred removal: while false, removals and refreshes are queued instead of touching
     * the list.
     */
    private var batchMode: Boolean = false

    /**
     * Picks the preview path chain in convert and is also passed on to
     * ImageLoaderUtils.loadImageWithKey.
     */
    private var useEditedPath: Boolean = false

    // Set when a full refresh was requested while batchMode was off
    private var pendingDelete: Boolean = false

    // Items whose removal is deferred until batchMode is on
    private val pendingRemoval: MutableSet<UploadPhoto> = mutableSetOf<UploadPhoto>()
    /**
     * When true, convert lets each model write its own state text into tv_mark.
     */
    private var showFtpState: Boolean = false
    /**
     * A single-thread scheduler created for each adapter; deleteFileAt runs its file deletion on
     * it.
     */
    val logger: Scheduler = ExecutorFactory.createSingleThreadScheduler("UploadFailedAdapter")

    init {
        // Both types share one layout and differ only in how convert treats tv_time.
        setMultiTypeDelegate(ItemTypeResolver())
        getMultiTypeDelegate()
            ?.addItemType(TYPE_HEADER, R.layout.adapter_upload_failed)
            ?.addItemType(TYPE_ITEM, R.layout.adapter_upload_failed)
        // Taps on these child views go to the child click listener rather than to the item click.
        addChildClickViewIds(R.id.btn_re_upload, R.id.tv_del, R.id.iv_big_image, R.id.ll_view)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectAll() {
        for (photo in data) {
            photo.isChoose = true
        }
        notifyDataSetChanged()
        allSelected = true
    }

    /**
     * Appends, then sorts the whole list by UploadPhoto's natural ordering. No notify call is
     * made, so the caller must refresh the view.
     */
    fun addItem(failedPhoto: UploadPhoto) {
        data.add(failedPhoto)
        data.sort()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deselectAll() {
        for (photo in data) {
            photo.isChoose = false
        }
        notifyDataSetChanged()
        allSelected = false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun toggleSelection(model: UploadPhoto): Int {
        val isChoose = model.isChoose
        model.isChoose = !isChoose
        val list = data
        var count = 0
        val size = list.size
        for (i in 0..<size) {
            if (getItem(i).isChoose) {
                count++
            }
        }
        allSelected = count == data.size
        notifyDataSetChanged()
        return count
    }

    override fun convert(helper: BaseViewHolder, model: UploadPhoto) {
        val itemViewType = helper.itemViewType
        if (itemViewType == TYPE_ITEM) {
            // Non-header rows keep tv_time gone.
            helper.setGone(R.id.tv_time, true)
            // The label runs from halfDate to halfDate plus DateUtils3.getHalfHourMillis(), joined
            // by a dash.
            val formatMonthDayTime = DateUtils3.formatMonthDayTime(model.halfDate)
            val formatHourMinute = DateUtils3.formatHourMinute(model.halfDate + DateUtils3.getHalfHourMillis())
            helper.setText(R.id.tv_time, "$formatMonthDayTime-$formatHourMinute")
        } else if (itemViewType == TYPE_HEADER) {
            // The header's time label is gone whenever showTimeHeader is true.
            helper.setGone(R.id.tv_time, showTimeHeader)
            val formatMonthDayTime = DateUtils3.formatMonthDayTime(model.halfDate)
            val formatHourMinute = DateUtils3.formatHourMinute(model.halfDate + DateUtils3.getHalfHourMillis())
            helper.setText(R.id.tv_time, "$formatMonthDayTime-$formatHourMinute")
        }
        // The selection icon shows only while editing, the reupload button only while not editing,
        // and the raw error log only in the app's develop mode.
        helper.setGone(R.id.ivSelect, !isEditing).setGone(R.id.btn_re_upload, isEditing).setGone(R.id.tv_error_log, !AppPreferences.getInstance().isAppDevelop()).setImageResource(R.id.ivSelect, if (model.isChoose) R.drawable.icon_select_blue_16_2 else R.drawable.shape_oval_line_gray_16).setText(R.id.tv_photo_name, model.imageName).setText(R.id.tv_error, model.error).setText(R.id.tv_error_log, "log: " + model.error)
        val previewPath =
            if (useEditedPath) {
                // Takes the first non-empty of the edit path and the uploaded path, then falls
                // back to imagePath.
                model.imageEditPath?.takeIf { it.isNotEmpty() }
                    ?: model.imageUploadedPath?.takeIf { it.isNotEmpty() }
                    ?: model.imagePath
            } else {
                // Otherwise PhotoEditPaths decides, with imagePath used when it returns null.
                PhotoEditPaths.resolvePreviewPath(model)
                    ?: model.imagePath
            }
        ImageLoaderUtils.loadImageWithKey(context, previewPath, helper.getView<ImageView>(R.id.iv_photo), useEditedPath)
        if (showFtpState) {
            val imageView = helper.getView<TextView>(R.id.tv_mark)
            model.setFtpPhotoStateText(imageView)
        }
    }

    /**
     * Captures the photo and its path at call time, deletes the file on the logger scheduler, and
     * removes the row in onResult.
     */
    fun deleteFileAt(index: Int) {
        val photo = data.get(index)
        val path = photo.imagePath
        ThumbnailSaver.runOn<Boolean?>(lifecycleOwner, logger,
            object : TaskCallback<Boolean?> {

                override fun execute(): Boolean {
                    return FileUtils.delete(path)
                }

                override fun onResult(isDeleted: Boolean?) {
                    // Looks the photo up again by identity, since rows may have moved while the
                    // delete ran; if it is already gone, nothing is removed. The row is removed
                    // whatever value the delete returned.
                    val current = data.indexOfFirst { it === photo }
                    if (current >= 0) {
                        removeAt(current)
                    }
                }

                override fun onError(th: Throwable?) {
                    // On failure only a log line is written, and the row stays in the list.
                    KLog.error("删除文件失败：" + th?.message)
                }
            })
    }

    /**
     * Call after turning batchMode on; it does nothing unless work was queued while batchMode was
     * off.
     */
    fun tryCommitPendingRemoval() {
        if (batchMode && (pendingDelete || pendingRemoval.isNotEmpty())) {
            commitPendingRemoval()
        }
    }

    /**
     * Builds a new list on every read, in current list order.
     */
    val selectedPhotos: MutableList<UploadPhoto> get() {
        val selectedPhotos: MutableList<UploadPhoto> = ArrayList<UploadPhoto>()

        for (photo in data) {
            if (photo.isChoose) {
                selectedPhotos.add(photo)
            }
        }
        return selectedPhotos
    }

    @SuppressLint("NotifyDataSetChanged")
    fun commitPendingRemoval() {
        // Outside batch mode this only records that a full refresh is owed.
        if (!batchMode) {
            pendingDelete = true
        } else {
            pendingDelete = false
            if (pendingRemoval.isNotEmpty()) {
                // Removes every list element equal to a queued one, then empties the queue so it
                // is not applied twice.
                data.removeAll(pendingRemoval)
                pendingRemoval.clear()
            }
            notifyDataSetChanged()
        }
    }

    fun refreshItem(position: Int) {
        // Outside batch mode, a single-row change is folded into the pending full refresh.
        if (!batchMode) {
            pendingDelete = true
        } else {
            notifyItemChanged(position)
        }
    }

    fun removeItemAt(position: Int) {
        if (!batchMode) {
            // The row stays in data, so positions passed in later calls still match until the
            // commit.
            pendingRemoval.add(data.get(position))
        } else {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // The first item of each half-date group gets the header type
    class ItemTypeResolver : BaseMultiTypeDelegate<UploadPhoto>() {
        /**
         * Returns the literal values of TYPE_HEADER (2) and TYPE_ITEM (1). For example, halfDates
         * [A, A, B] give types [2, 1, 2].
         */
        override fun getItemType(data: List<UploadPhoto>, position: Int): Int {
            if (position == 0) {
                return 2
            }
            return if (data.get(position).halfDate == data.get(position - 1).halfDate) 1 else 2
        }
    }
    fun removePhoto(photo: UploadPhoto) {
        // Locks on the adapter and removes every row with the same imageName. It ignores batchMode
        // and sends no notification.
        synchronized(this) {
            data.removeIf { uploadPhoto: UploadPhoto -> photo.imageName == uploadPhoto.imageName }
        }
    }

    /**
     * Returns the new allSelected value after the switch.
     */
    fun toggleSelectAll(): Boolean {
        if (allSelected) {
            deselectAll()
        } else {
            selectAll()
        }
        return allSelected
    }

    /**
     * Chainable; it goes through the isEditing setter, so all rows redraw.
     */
    fun setEditingState(isEditing: Boolean): UploadFailedAdapter {
        this.isEditing = isEditing
        return this
    }

    fun isBatchMode(): Boolean = batchMode

    fun setBatchMode(batchMode: Boolean) {
        this.batchMode = batchMode
    }

    fun setUseEditedPath(useEditedPath: Boolean) {
        this.useEditedPath = useEditedPath
    }

    fun setShowFtpState(showFtpState: Boolean) {
        this.showFtpState = showFtpState
    }

    /**
     * Only sets the flag; each row's isChoose is left as it is.
     */
    fun setAllSelected(selectAll: Boolean): UploadFailedAdapter {
        allSelected = selectAll
        return this
    }

    companion object {
        const val TYPE_ITEM: Int = 1
        const val TYPE_HEADER: Int = 2
    }

}
