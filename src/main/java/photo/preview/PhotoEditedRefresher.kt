/*
 * Collects the handler ids of edited photos and refreshes each matching photo once, in a batch,
 * after a short delay on the main thread. Each onPhotoEdited call adds an id to a pending set and
 * asks Debouncer.debounceMain to run flushPending after 48 ms under this instance's tag.
 * flushPending empties the set, maps each id through resolvePhoto, and passes every photo it finds
 * to refreshPhoto.
 */
package photo.preview

import androidx.lifecycle.LifecycleOwner
import app.photofiles.Debouncer
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class PhotoEditedRefresher(
    private val owner: LifecycleOwner,
    private val resolvePhoto: (Int) -> UploadPhoto?,
    private val refreshPhoto: (UploadPhoto) -> Unit
) {
    companion object {
        private const val DEBOUNCE_DELAY_MS = 48L
    }

    /**
     * Insertion-ordered set: repeated edits of one id before a flush collapse into a single
     * refresh, and refreshes run in first-edit order.
     */
    private val pendingIds = LinkedHashSet<Int>()
    /**
     * The tag includes this instance's identity hash, so separate refreshers pass different tags
     * to the debouncer.
     */
    private val refreshTag = "photo_edited_list_refresh_" + System.identityHashCode(this)

    fun onPhotoEdited(event: PhotoEditedEvent) {
        // A handler id of 0 is dropped and schedules no flush.
        if (event.handlerId == 0) {
            return
        }
        pendingIds.add(event.handlerId)
        KLog.debug("EditThumbDbg", "PhotoEdited pending handler=${event.handlerId} name=${event.photoName}")
        Debouncer.debounceMain(owner, refreshTag, DEBOUNCE_DELAY_MS) {
            flushPending()
        }
    }

    private fun flushPending() {
        if (pendingIds.isEmpty()) {
            return
        }
        // The ids are copied and the set is cleared before any refreshPhoto call, so ids added
        // during a refresh go into the next batch and do not alter the list being walked.
        val ids = pendingIds.toList()
        pendingIds.clear()
        KLog.debug("EditThumbDbg", "PhotoEdited flush n=${ids.size}")
        ids.forEach { handlerId ->
            val photo = resolvePhoto(handlerId) ?: return@forEach
            refreshPhoto(photo)
        }
    }
}
