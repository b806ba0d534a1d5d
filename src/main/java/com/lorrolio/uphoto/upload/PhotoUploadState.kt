package com.lorrolio.uphoto.upload

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.dao.PhotoContactLookup
import com.lorrolio.uphoto.upload.enums.PageState
import kotlin.jvm.JvmStatic

/**
 * UploadPhoto 状态与按 (imageName, captureDate) 索引的 map 之间的读写工具。
 *
 * 依赖 [PhotoContactLookup] 的时间容差匹配。
 */
object PhotoUploadState {

    /** captureDate 容差，1 秒。 */
    const val CAPTURE_TOLERANCE_MS = 1000L

    /**
     * 按 (imageName, captureDate) 在 maps 中做时间容差匹配：命中时返回 maps 中那条的 photoState，
     * 否则返回 photo 自己的 photoState；photo 为 null 或 imageName 为空时返回 0。
     */
    @JvmStatic
    fun resolvePhotoState(
            photo: UploadPhoto?,
            maps: Map<String, UploadPhoto>
    ): Int {
        if (photo == null) return 0
        val imageName = photo.imageName
        if (imageName.isNullOrEmpty()) return 0
        // A tolerant match lets an entry whose captureDate differs by up to 1000 ms supply the
        // state. The map's state then wins over the photo's own.
        val existing = PhotoContactLookup.findMatchingPhoto(
            maps, imageName, photo.captureDate, CAPTURE_TOLERANCE_MS
        )
        return existing?.photoState ?: photo.photoState
    }

    /**
     * 把 photo 合入 map：时间容差命中已有 key 时先 remove 再 put。
     */
    @JvmStatic
    fun putPhoto(
            photo: UploadPhoto?,
            maps: MutableMap<String, UploadPhoto>
    ) {
        if (photo == null) return
        val imageName = photo.imageName
        if (imageName.isNullOrEmpty()) return
        val matchedKey = PhotoContactLookup.findMatchingKey(
            maps, imageName, photo.captureDate, CAPTURE_TOLERANCE_MS
        )
        // The matched key may hold a slightly different captureDate. Putting under the new key
        // alone would leave two entries for one photo.
        if (matchedKey != null) maps.remove(matchedKey)
        // The key is rebuilt from the incoming photo, so after a match the stored key takes this
        // photo's captureDate.
        maps[PhotoContactLookup.buildKey(imageName, photo.captureDate)] = photo
    }

    /**
     * 从 map 中按容差命中移除匹配条目。
     * null / 空 imageName / 未命中均无副作用。
     */
    @JvmStatic
    fun removePhoto(
            photo: UploadPhoto?,
            maps: MutableMap<String, UploadPhoto>
    ) {
        if (photo == null) return
        val imageName = photo.imageName
        if (imageName.isNullOrEmpty()) return
        val matchedKey = PhotoContactLookup.findMatchingKey(
            maps, imageName, photo.captureDate, CAPTURE_TOLERANCE_MS
        )
        if (matchedKey != null) maps.remove(matchedKey)
    }

    /** 缩略图状态事件来源；仅 SUCCESS_FAILED 会按 pageState 改写状态。 */
    enum class PreviewSource {
        OTG,
        SUCCESS_FAILED,
        UPLOAD_QUEUE
    }

    /**
     * 解析某张缩略图事件应设到的 photoState：
     * 来源为 SUCCESS_FAILED 且当前状态不是 1/2/3/4/8 时，UPLOAD_SUCCESS 映射为 5、UPLOAD_FAILED 映射为 -1；
     * 其余情况原样返回 liveState。
     */
    @JvmStatic
    fun resolvePreviewState(
            source: PreviewSource,
            pageState: PageState?,
            liveState: Int
    ): Int {
        // Example: with SUCCESS_FAILED and UPLOAD_SUCCESS, liveState 0 becomes 5, but liveState 3
        // stays 3. OTG and UPLOAD_QUEUE always pass through unchanged.
        if (liveState != 1 && liveState != 2 && liveState != 3 && liveState != 4 && liveState != 8 &&
                source == PreviewSource.SUCCESS_FAILED) {
            // A null or any other pageState falls through, and liveState is returned.
            when (pageState) {
                PageState.UPLOAD_SUCCESS -> return 5
                PageState.UPLOAD_FAILED -> return -1
                else -> {}
            }
        }
        return liveState
    }
}
