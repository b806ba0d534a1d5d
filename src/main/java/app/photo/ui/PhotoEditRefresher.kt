/*
 * Collects handler ids from photo-edit events and refreshes each matching photo in a later batch.
 * onPhotoEdited records the id in pendingIds and hands flushPending to Debouncer under a tag
 * unique to this instance. flushPending drains the set, looks up each id through resolvePhoto and
 * passes every photo it finds to refreshPhoto.
 */
package app.photo.ui

import androidx.lifecycle.LifecycleOwner
import app.media.Debouncer
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/** PhotoEditedEvent 闭环：仅按 handlerId 精确重绘。 */
class PhotoEditRefresher(
    private val owner: LifecycleOwner,
    private val resolvePhoto: (handlerId: Int) -> UploadPhoto?,
    private val refreshPhoto: (UploadPhoto) -> Unit
) {
    companion object {
        const val REFRESH_DELAY_MS = 48L
    }

    /**
     * The LinkedHashSet drops repeated ids and keeps first-arrival order, so a photo edited three
     * times before a flush is refreshed once.
     */
    private val pendingIds = LinkedHashSet<Int>()
    private val refreshTag = "photo_edited_list_refresh_" + System.identityHashCode(this)

    fun onPhotoEdited(event: PhotoEditedEvent) {
        if (event.handler == 0) return
        pendingIds.add(event.handler)
        KLog.debug(
            "EditThumbDbg",
            "PhotoEdited pending handler=${event.handler} name=${event.imageName}"
        )
        Debouncer.debounceOnMain(
            owner, refreshTag, REFRESH_DELAY_MS, { flushPending() }
        )
    }

    fun flushPending() {
        if (pendingIds.isEmpty()) return
        // The ids are copied and the set cleared before any callback runs, so ids added during
        // refreshPhoto wait for the next flush and do not change this loop.
        val ids = pendingIds.toList()
        pendingIds.clear()
        KLog.debug("EditThumbDbg", "PhotoEdited flush n=${ids.size}")
        for (id in ids) {
            // An id that no longer resolves to a photo is skipped without logging.
            val photo = resolvePhoto(id) ?: continue
            refreshPhoto(photo)
        }
    }
}
