/*
 * Keeps three process-wide collections in the companion object: the photo list, the upload-photo
 * list and an ordered set of selected photos. Every caller shares them, whichever instance it
 * holds. The set methods replace contents by clearing first and then adding, and the getters hand
 * out the live mutable collections. A caller that changes a returned collection therefore changes
 * the store directly.
 */
package com.lorrolio.uphoto.utils

import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/**
 * 图片选择管理器
 */
class PhotoSelectionStore {
    companion object PhotoSelectionManager {
        private val photos: MutableList<PhotoBean> = ArrayList<PhotoBean>()
        private val uploadPhotos: MutableList<UploadPhoto> = ArrayList<UploadPhoto>()
        /**
         * LinkedHashSet keeps photos in the order they were selected and ignores a photo equal to
         * one already held.
         */
        private val selectedPhotos: MutableSet<PhotoBean> = LinkedHashSet<PhotoBean>()

        @JvmStatic
        fun setPhotos(photos: List<PhotoBean>) {
            // Clearing before adding replaces the list instead of appending to it. Passing the
            // list returned by getPhotos empties it, and then nothing is added back.
            clearPhotos()
            this.photos.addAll(photos)
        }

        @JvmStatic
        fun setUploadPhotos(uploadPhotos: List<UploadPhoto>) {
            clearUploadPhotos()
            this.uploadPhotos.addAll(uploadPhotos)
            // Logs the new size so it can be compared with the size logged on each read in
            // getUploadPhotos.
            KLog.debug("previewImages: ${this.uploadPhotos.size}")
        }

        fun addSelectedPhoto(photoBean: PhotoBean) {
            selectedPhotos.add(photoBean)
        }

        @JvmStatic
        fun setSelectedPhotos(photos: Set<PhotoBean>) {
            clearSelectedPhotos()
            selectedPhotos.addAll(photos)
        }

        fun clearPhotos() {
            if (photos.isNotEmpty())
                photos.clear()
        }

        fun clearUploadPhotos() {
            if (uploadPhotos.isNotEmpty())
                uploadPhotos.clear()
        }

        fun clearSelectedPhotos() {
            if (selectedPhotos.isNotEmpty())
                selectedPhotos.clear()
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        fun getPhotos(): MutableList<PhotoBean> = this.photos

        fun getUploadPhotos(): MutableList<UploadPhoto> {
            // Logs the size on every read.
            KLog.debug("previewImages: ${this.uploadPhotos.size}")
            return this.uploadPhotos
        }

        fun getSelectedPhotos(): MutableSet<PhotoBean> = this.selectedPhotos

        fun removeSelectedPhoto(photoBean: PhotoBean) {
            selectedPhotos.remove(photoBean)
        }
    }
}
