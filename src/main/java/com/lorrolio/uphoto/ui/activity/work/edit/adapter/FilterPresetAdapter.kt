/*
 * Shows every FilterPreset entry as a row in enum order, with list position matching the entry
 * index, and reports taps through onFilterSelected. Changing selectedFilterId rebinds only the
 * rows for the old and new ids, which moves the selection overlay. Thumbnails for all presets
 * except ORIGINAL are rendered off the main thread by the PhotoEditor at intensity 50 and size
 * 160. Each rendered thumbnail is cached under a key built from the preset and the current image.
 * setImage must be called with a source before any thumbnail can load, and calling it with a new
 * source drops every cached or pending thumbnail.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.FilterPreset
import com.lorrolio.uphoto.ui.activity.work.edit.engine.PhotoEditor
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterPresetAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val photoEditEngine: PhotoEditor,
    private val onFilterSelected: (FilterPreset) -> Unit
) : RecyclerView.Adapter<FilterPresetAdapter.FilterViewHolder>() {

    /**
     * Starts as "original". Assigning the same id does nothing, and any other id rebinds the
     * previous and new rows.
     */
    var selectedFilterId = "original"
        set(filterId) {
            if (field == filterId) return
            val oldFilterId = field
            field = filterId
            notifyFilterChanged(oldFilterId, filterId)
        }
    private var imagePath: String? = null
    /**
     * setImage compares this by reference, so a different Bitmap instance with identical pixels
     * still resets the thumbnails.
     */
    private var bitmap: Bitmap? = null

    private val thumbnailCache = ConcurrentHashMap<String, Bitmap>()
    /**
     * Holds the cache keys whose render is in flight, so only one render runs per key at a time.
     */
    private val pendingKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    companion object {
        const val THUMBNAIL_SIZE = 160
    }

    /**
     * Clearing both maps before rebinding every row means each row requests a fresh render for the
     * new source instead of showing the previous image's thumbnail.
     */
    fun setImage(imagePath: String?, bitmap: Bitmap?) {
        if (this.imagePath != imagePath || this.bitmap !== bitmap) {
            this.imagePath = imagePath
            this.bitmap = bitmap
            thumbnailCache.clear()
            pendingKeys.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * For example, filter "f" at intensity 50 with path "/a.jpg" and a bitmap hash of 7 gives
     * "f_50_/a.jpg_7".
     */
    private fun buildCacheKey(filterId: String, intensity: Int): String {
        return "${filterId}_${intensity}_${imagePath ?: ""}_${bitmap?.hashCode() ?: 0}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_preset, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val preset = FilterPreset.entries[position]
        holder.bind(preset, selectedFilterId == preset.id) {
            onFilterSelected(preset)
        }
        loadThumbnail(holder, preset)
    }

    override fun getItemCount(): Int = FilterPreset.entries.size

    private fun loadThumbnail(holder: FilterViewHolder, preset: FilterPreset) {
        if (preset == FilterPreset.ORIGINAL) {
            return
        }
        // The 50 here must match the intensity in EditParams below, or the cached bitmap would not
        // correspond to its key.
        val cacheKey = buildCacheKey(preset.id, 50)
        val cached = thumbnailCache[cacheKey]
        if (cached != null) {
            holder.setThumbnail(cached)
            return
        }
        // If a render for this key is already running, its completion calls notifyItemChanged, and
        // the rebind then finds the cached result.
        if (!pendingKeys.add(cacheKey)) return

        // These values are captured now so the background render uses the same source the key was
        // built from, even if setImage runs meanwhile.
        val path = imagePath
        val bmp = bitmap
        // Releases the key when there is no source, so a later bind after setImage can try again.
        if (path.isNullOrEmpty() && bmp == null) {
            pendingKeys.remove(cacheKey)
            return
        }

        // The work is tied to the owner's lifecycle and resumes on the main dispatcher, so the map
        // and notify calls after withContext run on the UI thread.
        lifecycleOwner.lifecycleScope.launch {
            val thumbnail = withContext(Dispatchers.IO) {
                photoEditEngine.exportEditedBitmapSampled(
                    imagePath = path,
                    fallback = bmp,
                    params = EditParams(preset.id, 50),
                    targetSize = THUMBNAIL_SIZE
                )
            }
            // The key is released whether or not rendering succeeded, so a null result is retried
            // on the next bind.
            pendingKeys.remove(cacheKey)
            if (thumbnail != null) {
                thumbnailCache[cacheKey] = thumbnail
                // Rebinds whichever holder now shows this preset so it picks up the cached result.
                notifyItemChanged(FilterPreset.entries.indexOf(preset))
            }
            // The holder may have been rebound to another preset while rendering
            if (holder.bindingAdapterPosition == FilterPreset.entries.indexOf(preset)) {
                holder.setThumbnail(thumbnail)
            }
        }
    }

    /**
     * indexOfFirst returns -1 for an id that matches no preset, and that row is then skipped.
     */
    private fun notifyFilterChanged(oldFilterId: String, newFilterId: String) {
        val oldIndex = FilterPreset.entries.indexOfFirst { it.id == oldFilterId }
        val newIndex = FilterPreset.entries.indexOfFirst { it.id == newFilterId }
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex >= 0) {
            notifyItemChanged(newIndex)
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbView: ImageView = itemView.findViewById(R.id.ivThumb)
        private val noneIcon: ImageView = itemView.findViewById(R.id.ivNoneIcon)
        private val selectedOverlay: View = itemView.findViewById(R.id.viewSelected)
        private val nameText: TextView = itemView.findViewById(R.id.tvFilterName)

        /**
         * For ORIGINAL this clears the thumbnail and shows the "none" icon. For other presets it
         * only hides the icon and leaves the image for loadThumbnail to set.
         */
        fun bind(preset: FilterPreset, selected: Boolean, onClick: () -> Unit) {
            nameText.text = itemView.context.getString(preset.nameRes)
            selectedOverlay.visibility = if (selected) View.VISIBLE else View.GONE
            if (preset == FilterPreset.ORIGINAL) {
                noneIcon.visibility = View.VISIBLE
                thumbView.setImageDrawable(null)
            } else {
                noneIcon.visibility = View.GONE
            }
            itemView.setOnClickListener { onClick() }
        }

        /**
         * A non-null bitmap also hides the "none" icon, while null only clears the image.
         */
        fun setThumbnail(bitmap: Bitmap?) {
            if (bitmap == null) {
                thumbView.setImageDrawable(null)
            } else {
                noneIcon.visibility = View.GONE
                thumbView.setImageBitmap(bitmap)
            }
        }
    }
}
