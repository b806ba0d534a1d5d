/*
 * Binds the rows of an OTG photo upload list: half-hour time headers and photo rows with selection
 * state, thumbnail, rating and lock markers, name and upload state. The thumbnail is picked from a
 * chain of fallbacks: the edited file, the in-memory bitmap, the bitmap file, the best source
 * path, imagePath, then a placeholder. isShowDetail switches to a separate chain. The image view's
 * glide_list_thumb_path and glide_list_thumb_key tags are shared state: bindThumbnail and
 * logThumbnailBinding read them, and bindCameraBitmap and onViewRecycled clear them. Payload binds
 * that only carry "payload_upload_state" refresh just the status, while removeByHandler and
 * notifyFullRefresh edit data directly.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.upload.callback.PhotoPageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import app.upload.UploadPipeline
import java.io.File

/**
 * Description: OTG上传照片适配器，增加状态显示
 */
class OtgUploadAdapter(
    owner: LifecycleOwner,
    mIsShowBigPhoto: Boolean = true,
    mListener: PhotoPageView?,
) : BaseUploadPhotoAdapter(owner, mIsShowBigPhoto) {

    val listener: PhotoPageView? = mListener

    /**
     * 绑定缩略图。
     *
     * 按编辑状态依次选择编辑图、内存图、原图，都不可用时显示占位图。
     */
    fun bindThumbnail(imageView: ImageView, item: UploadPhoto) {
        // Runs before any edit flag is read, so the branch checks below see the state as
        // PhotoEditPaths leaves it.
        PhotoEditPaths.refreshEditState(item)

        // Detail mode uses its own chain, which loads with keys and writes no debug log.
        if (isShowDetail()) {
            bindBitmapThumbnail(imageView, item)
            return
        }

        // Pending means an edit exists but has not been applied to this upload yet, so the edited
        // file is never shown here.
        if (item.isNeedApplyEdit && !item.isEditAppliedForCurrentUpload) {
            // A path tag already on the view means a thumbnail is bound, so the current image
            // stays and no new load starts. onViewRecycled clears this tag, so the check does not
            // carry over to another photo.
            val pendingCached = imageView.getTag(R.id.glide_list_thumb_path) as? String
            if (!pendingCached.isNullOrEmpty()) {
                logThumbnailBinding(item, imageView, "keepPending", pendingCached)
                return
            }
            // pending=true changes only the log label.
            if (bindCameraBitmap(imageView, item, pending = true)) return
            // imagePath is a candidate only when it is not a managed path and the file exists. The
            // result is checked for existence again below because findBestValidPath's result is
            // not filtered here.
            val pendingPath = PhotoEditPaths.findBestValidPath(item)
                ?: item.imagePath?.takeIf {
                    !PhotoEditPaths.isManagedPath(it) && File(it).exists()
                }
            // If no file is found, control falls through to the general chain below.
            if (!pendingPath.isNullOrEmpty() && File(pendingPath).exists()) {
                logThumbnailBinding(item, imageView, "pendingOrigin", pendingPath)
                ImageLoaderUtils.loadThumbnailDefault(context, pendingPath, imageView)
                return
            }
        } else {
            // resolveEditedFile is tried only when resolveEditedPath gives null.
            val editedPath = PhotoEditPaths.resolveEditedPath(item)
                ?: PhotoEditPaths.resolveEditedFile(item)
            if (!editedPath.isNullOrEmpty() && File(editedPath).exists()) {
                logThumbnailBinding(item, imageView, "edit", editedPath)
                ImageLoaderUtils.loadThumbnailDefault(context, editedPath, imageView)
                return
            }
        }

        // In the non-pending case the camera bitmap ranks below the edited file. In the pending
        // case this is a second try after the earlier one failed.
        if (bindCameraBitmap(imageView, item, pending = false)) return

        // firstReadableLocalPath is accepted only when it is not a managed path.
        val fallbackPath = PhotoEditPaths.findBestValidPath(item)
            ?: PhotoEditPaths.firstReadableLocalPath(item)?.takeIf {
                !PhotoEditPaths.isManagedPath(it)
            }
        if (!fallbackPath.isNullOrEmpty() && File(fallbackPath).exists()) {
            logThumbnailBinding(item, imageView, "sourceFile", fallbackPath)
            ImageLoaderUtils.loadThumbnailDefault(context, fallbackPath, imageView)
            return
        }

        val imagePath = item.imagePath
        // Last file candidate; managed paths are skipped, as in the other branches.
        if (!imagePath.isNullOrEmpty() && !PhotoEditPaths.isManagedPath(imagePath) && File(imagePath).exists()) {
            logThumbnailBinding(item, imageView, "imagePath", imagePath)
            ImageLoaderUtils.loadThumbnailDefault(context, imagePath, imageView)
            return
        }

        logThumbnailBinding(item, imageView, "placeholder", null)
        // Reached when no bitmap or existing file was found.
        imageView.setImageResource(R.drawable.icon_image_loading)
    }

    /** isShowDetail 模式下的缩略图绑定。 */
    fun bindBitmapThumbnail(imageView: ImageView, item: UploadPhoto) {
        // The empty branch skips only the edited-image step; the bitmap and origin steps below
        // still run.
        if (item.isNeedApplyEdit && !item.isEditAppliedForCurrentUpload) {
            // 待处理阶段跳过编辑图，由下面的链路绘制内存 bitmap 或原图缩略图。
        } else {
            // Any exception from the pipeline gives 0. A non-positive pipeline id falls back to
            // the item's own id; for example, pipeline 0 and item 42 gives owner 42.
            val currentLiveId = runCatching { UploadPipeline.getInstance().getLiveId() }.getOrDefault(0)
            val ownerLiveId = currentLiveId.takeIf { it > 0 } ?: item.getLiveId()
            val editedFromView = item.getImageEditPath()
            // The path stored on the item is used only if the file exists, an owner id is known,
            // and the file lies in that live's edit directory; otherwise resolveEditedFile
            // decides.
            val editedPath = if (!editedFromView.isNullOrEmpty() && File(editedFromView).exists() && ownerLiveId > 0 &&
                PhotoEditPaths.isInLiveEditDir(editedFromView, ownerLiveId)
            ) {
                editedFromView
            } else {
                PhotoEditPaths.resolveEditedFile(item)
            }
            // The edited image is skipped while hasPendingTmpFile reports true for it, and the
            // origin chain is used instead.
            if (!editedPath.isNullOrEmpty() && File(editedPath).exists() && !PhotoEditPaths.hasPendingTmpFile(File(editedPath))) {
                ImageLoaderUtils.loadThumbnailWithKey(context, editedPath, imageView, false)
                return
            }
        }

        // Computed here but used only after the bitmap and bitmapPath checks fail.
        val originPath = PhotoEditPaths.findBestValidPath(item)
        val drawableBitmap = item.getBitmap()
        // A recycled bitmap can't be drawn, so it is treated as absent.
        if (drawableBitmap != null && !drawableBitmap.isRecycled) {
            imageView.setImageBitmap(drawableBitmap)
            return
        }

        val bitmapPath = item.getBitmapPath()
        if (!bitmapPath.isNullOrEmpty() && File(bitmapPath).exists()) {
            ImageLoaderUtils.loadThumbnailWithKey(context, bitmapPath, imageView, true)
            return
        }

        if (!originPath.isNullOrEmpty() && File(originPath).exists()) {
            ImageLoaderUtils.loadThumbnailWithKey(context, originPath, imageView, true)
            return
        }

        val imagePath = item.imagePath
        if (!imagePath.isNullOrEmpty() && !PhotoEditPaths.isManagedPath(imagePath) && File(imagePath).exists()) {
            ImageLoaderUtils.loadThumbnailWithKey(context, imagePath, imageView, true)
            return
        }

        imageView.setImageResource(R.drawable.icon_image_loading)
    }

    /** 绘制内存 bitmap 或 bitmapPath 缩略图，成功时返回 true。 */
    fun bindCameraBitmap(imageView: ImageView, item: UploadPhoto, pending: Boolean): Boolean {
        // Mirrors the start of bindBitmapThumbnail but logs and manages tags.
        val drawableBitmap = item.getBitmap()
        if (drawableBitmap != null && !drawableBitmap.isRecycled) {
            logThumbnailBinding(item, imageView, if (pending) "cameraBitmapPending" else "cameraBitmap", null)
            imageView.setImageBitmap(drawableBitmap)
            // The path and key tags are cleared because the view now shows a bitmap rather than a
            // loaded file. Otherwise the keepPending check and log comparison would see the
            // previous photo's path.
            imageView.setTag(R.id.glide_list_thumb_path, null)
            imageView.setTag(R.id.glide_list_thumb_key, null)
            return true
        }

        val bitmapPath = item.getBitmapPath()
        // Only an existing file counts. Returning true stops the caller's chain.
        if (!bitmapPath.isNullOrEmpty() && File(bitmapPath).exists()) {
            logThumbnailBinding(item, imageView, if (pending) "bitmapPathPending" else "bitmapPath", bitmapPath)
            ImageLoaderUtils.loadThumbnailDefault(context, bitmapPath, imageView)
            return true
        }
        // False lets the caller continue with file paths.
        return false
    }

    /** 更新星级/锁标记的显隐、照片名与照片状态文案。 */
    fun bindPhotoStatus(holder: BaseViewHolder, item: UploadPhoto) {
        // When both rating and protection are non-zero, only the combined icon shows. For example,
        // rating 3 with protection 1 shows iv_rating_lock only, rating 3 with protection 0 shows
        // iv_rating only, and both 0 show none.
        val hasOverlay = item.getRating() != 0 && item.getProtectionStatus() != 0
        holder.setGone(R.id.iv_rating, item.getRating() == 0 || hasOverlay)
            .setGone(R.id.iv_lock, item.getProtectionStatus() == 0 || hasOverlay)
            .setGone(R.id.iv_rating_lock, !hasOverlay)
            .setText(R.id.tv_photo_name, item.imageName)
        val tvMark = holder.getView<TextView>(R.id.tv_mark)
        // The state comes from the shared photoStateStore rather than the item, and detail mode
        // changes how setSdCardPhotoStateText renders it.
        val state = photoStateStore.getPhotoState(item).toInt()
        item.setSdCardPhotoStateText(tvMark, state, true, isShowDetail())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: UploadPhoto) {
        // 时间头条目：仅展示时间段，跳过其余绑定
        if (holder.itemViewType == TYPE_TIME) {
            // The end of the range is halfDate plus one half hour, so a slot starting at 10:00
            // ends at 10:30.
            holder.setText(
                R.id.tv_time,
                "${DateUtils3.formatMonthDayTime(item.halfDate)}-${DateUtils3.formatHourMinute(item.halfDate + DateUtils3.getHalfHourMillis())}"
            )
            return
        }

        // Selection views are bound first, then the thumbnail, then the status.
        bindSelectionViews(holder, item)

        val ivPhoto = holder.getView<ImageView>(R.id.iv_photo)
        bindThumbnail(ivPhoto, item)

        bindPhotoStatus(holder, item)
        // 类型 1 的条目显示照片尺寸
        if (holder.itemViewType == TYPE_ONE) {
            // Only rows of type TYPE_ONE have the size view.
            item.setPhotoSize(holder.getView<TextView>(R.id.tv_photo_size))
        }
    }

    override fun convert(holder: BaseViewHolder, item: UploadPhoto,
                         payloads: List<Any>) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            convert(holder, item)
            return
        }

        // all() is checked on a non-empty list, so a single different payload forces a full
        // convert.
        val onlyStateChanged = payloads.all { it == "payload_upload_state" }
        if (onlyStateChanged) {
            // 时间条目无上传状态，跳过
            if (holder.itemViewType != TYPE_TIME) {
                bindPhotoStatus(holder, item)
            }
            return
        }

        // Mixed or unknown payloads rebind the whole row.
        convert(holder, item)
    }

    /** 记录缩略图绑定来源；路径与 tag 中的相同时不重复记录。 */
    fun logThumbnailBinding(item: UploadPhoto, imageView: ImageView, branch: String, path: String?) {
        // A repeat bind of the same non-null path writes no log, so identical reloads stay quiet.
        val tagPath = imageView.getTag(R.id.glide_list_thumb_path) as? String
        if (tagPath == path && path != null) return
        if (tagPath == null && path == null) {
            // 比较结果未被使用，不影响日志输出
            branch == "cameraBitmap"
        }
        // Only file names after the last '/' are logged, not full paths.
        KLog.debug("EditThumbDbg", "bind camera name=${item.imageName} handler=${item.handler} branch=$branch needApply=${item.isNeedApplyEdit} editApplied=${item.isEditAppliedForCurrentUpload} state=${item.getPhotoState()} prev=${tagPath?.substringAfterLast('/')} → now=${path?.substringAfterLast('/')}")
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        // Both tags are cleared so a reused holder starts without another photo's thumbnail state.
        holder.getViewOrNull<ImageView>(R.id.iv_photo)?.let { iv ->
            iv.setTag(R.id.glide_list_thumb_path, null)
            iv.setTag(R.id.glide_list_thumb_key, null)
        }
        // The tags are cleared before super.onViewRecycled runs.
        super.onViewRecycled(holder)
    }

    /**
     * 按 handler 删除照片条目；其时间头下没有其他照片时一并删除时间头。
     * 列表不超过两项时直接清空。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeByHandler(handler: Int) {
        // At most one photo is removed: the first matching non-time row, after which the loop
        // breaks, so the range computed once stays valid.
        for (i in 0 until data.size) {
            if (data[i].handler != handler) continue
            if (data[i].isTimeItem) continue
            // Two rows at most means a header and this photo, so the whole list is cleared.
            if (data.size <= 2) {
                data.clear()
                notifyDataSetChanged()
            } else {
                // The photo is its header's only child when the next row is the end or another
                // header. For example, in [H, P1, H, P2], removing P2 (i=3) removes rows 3 and
                // then 2. Removing i before i-1 keeps i-1 pointing at the header.
                if (data[i - 1].isTimeItem && (i + 1 >= data.size || data[i + 1].isTimeItem)) {
                    data.removeAt(i)
                    data.removeAt(i - 1)
                    notifyItemRangeRemoved(i - 1, 2)
                } else {
                    data.removeAt(i)
                    notifyItemRemoved(i)
                }
            }
            break
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyFullRefresh() {
        // While the UI is inactive, only the pending flag is set and the refresh waits.
        if (!isUiActive()) {
            setPendingFullRefresh(true)
            return
        }
        resetPendingState()
        // Cached photos replace the data only when there are some; otherwise the current data is
        // simply redrawn.
        if (cachedPhotos.isNotEmpty()) {
            data.clear()
            data.addAll(cachedPhotos)
            cachedPhotos.clear()
        }
        notifyDataSetChanged()
    }

}
