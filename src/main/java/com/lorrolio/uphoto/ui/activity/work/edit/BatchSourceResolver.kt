/*
 * Builds the date-grouped list data for the batch edit panel. The source mode picks a raw photo
 * list, from the pipeline or from the caller. Only ordinary photos whose state allows a retry are
 * kept, and they are sorted. PhotoListUtils.buildPhotoCache then fills a photo list and a date
 * list, which are returned together as BatchApplyListData.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.PhotoListUtils
import java.util.ArrayList
import java.util.Calendar
import app.upload.UploadPipeline
import camera.upload.UploadStatus

/**
 * 批量修图面板共用的源列表解析：按模式取得源列表，过滤出可重试的普通照片，
 * 排序后构建按日期分组的列表数据。
 */
object BatchSourceResolver {

    /**
     * 解析出批量修图面板直接消费的 [BatchApplyListData] 数据包。
     *
     * @param mode 当前需要应用的源模式（详见 [BatchApplySourceMode]）。
     * @param sourcePhotos 显式传入的源列表：
     *   - [BatchApplySourceMode.OTG_CAMERA] 忽略该参数，始终取 [UploadPipeline.photoList]
     *   - FTP / SD 为 null 时先取 [UploadPipeline.cachedPhotoList]，为空再退 [UploadPipeline.recentPhotoList]
     *   - LOCAL_LAST_PICK 为 null 时视为空列表
     * @return [BatchApplyListData] 数据包。
     */
    fun resolveSourcePhotos(
        mode: BatchApplySourceMode,
        sourcePhotos: List<UploadPhoto>? = null
    ): BatchApplyListData {
        val upload = UploadPipeline.instance
        // For FTP and SD, a non-null explicit list wins even when it is empty. The cached list is
        // used only if it has items, then the recent list, then an empty list.
        val rawList: List<UploadPhoto> = when (mode) {
            BatchApplySourceMode.OTG_CAMERA ->
                upload.photoList
            BatchApplySourceMode.FTP_ALL,
            BatchApplySourceMode.SD_CARD ->
                sourcePhotos
                    ?: upload.cachedPhotoList.takeIf { it.isNotEmpty() }
                    ?: upload.recentPhotoList
                    ?: emptyList()
            BatchApplySourceMode.LOCAL_LAST_PICK ->
                sourcePhotos ?: emptyList()
        }
        // The raw list is copied into a new ArrayList before filtering, so the pipeline's own list
        // is read once as a snapshot. Time items, RAW files and videos are dropped. sorted()
        // relies on UploadPhoto's natural ordering.
        val filtered = ArrayList(rawList).filter { p ->
            !p.isTimeItem && !p.isRaw && !p.isVideo && run {
                // OTG 源按流水线中的状态判断，其他源按照片自身状态判断
                val state: Int? = when (mode) {
                    // OTG photos take their state from the pipeline's name lookup, not from their
                    // own field, so a stale per-photo state does not decide retryability.
                    BatchApplySourceMode.OTG_CAMERA -> upload.getPhotoStateByName(p)
                    else -> p.photoState
                }
                UploadStatus.canRetry(state!!)
            }
        }.sorted()
        // Both lists start empty and are filled by buildPhotoCache, which groups the filtered
        // photos by date relative to the Calendar instance passed in.
        val photoListNew = ArrayList<UploadPhoto>()
        val dateListNew = ArrayList<DateBean>()
        PhotoListUtils.buildPhotoCache(
            filtered, photoListNew, dateListNew,
            Calendar.getInstance()
        )
        return BatchApplyListData(photoListNew, dateListNew)
    }
}
