/*
 * Adapts the base upload-success page to OTG transfers. A click on an item's more button opens an
 * action popup for the tapped photo, and every other child click goes to the base class. Reupload
 * resets the photo through the pipeline, removes it from this list and its date group, and then
 * tells the page listener. onPhotoUpdated persists state 8, marks the photo uploaded and reports
 * it moved. newInstance puts the ids, album name and file type into the arguments, and initData
 * reads the file type back.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.os.Bundle
import android.view.View
import app.upload.callback.PhotoPageView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.popup.ActionPopup
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class OtgUploadSuccessFragment : BaseUploadSuccessFragment() {
    /**
     * Read from the arguments in initData. A value of 2 switches the date adapter to item units.
     */
    var fileType = 0

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_more) {
            // Copied into a local so the null check smart-casts, and so both popup callbacks
            // capture this same adapter.
            val successAdapter = uploadAdapter
            if (successAdapter != null) {
                // position comes straight from the click and indexes the adapter's current data.
                // It is also passed on to deletePhotoOnServer.
                val photo = successAdapter.data[position]
                KLog.debug("imagePath: " + photo.imagePath)
                val builder = ActionPopup.Builder(attachActivity)
                builder.setYOffset(SizeUtils.dp2px(-75.0f)).bindPhoto(attachActivity, view, photo)
                    .setListener(object : ActionPopup.Listener {
                        override fun onDelete() {
                            deletePhotoOnServer(photo, position)
                        }

                        override fun onReupload() {
                            KLog.debug("imagePath: " + photo.imagePath)
                            // The photo is reset and pushed to the pipeline before it leaves this
                            // adapter, so the listener is notified with the updated photo.
                            pipeline.isSkipWaitingPhotos = false
                            photo.setPhotoState(0).setReUpload(true).setLiveAlbumId(liveId, albumId)
                                .setFragmentIndex(1)
                            pipeline.updatePhoto(photo)
                            successAdapter.removePhoto(photo)
                            // Maps the photo's halfDate to a count of 1, meaning one photo leaves
                            // that date group.
                            removeDateItems(mutableMapOf(photo.halfDate to 1))
                            mListener.onPhotoStateChanged(photo, PageState.UPLOAD_SUCCESS)
                        }
                    }).show(view)
                // Stored on the inherited popupBuilder field only after show has been called.
                popupBuilder = builder
            }
            // Returning here keeps more-button clicks away from the base handler.
            return
        }
        super.onItemChildClick(adapter, view, position)
    }

    override fun initData() {
        // This must run before super.initData so the date adapter's unit mode is set before the
        // base class initialises its data.
        fileType = getInt("fileType")
        val dateAdapter = dateAdapter
        dateAdapter?.useItemUnit = fileType == 2
        super.initData()
    }

    /**
     * Writes state 8 through updatePhoto, marks the photo uploaded in the pipeline, then tells the
     * listener it moved.
     */
    override fun onPhotoUpdated(photo: UploadPhoto) {
        photo.setPhotoState(8)
        pipeline.updatePhoto(photo)
        KLog.debug("photo.liveId = " + photo.liveId + ", photo.handler = " + photo.handler)
        photo.setPhotoState(8)
        pipeline.markUploaded(photo)
        mListener.onPhotoMoved(photo)
    }

    override fun onAlbumSelected(albumId: Int, albumName: String) {
        // The pattern takes two integers and a string and ends in otg. The SD card pages use the
        // same pattern ending in sdcard.
        setNewAlbum(albumId, albumName, "img_%d_%d/%s/otg")
    }

    companion object {
        @JvmStatic
        fun newInstance(
            activityId: Int,
            albumId: Int,
            albumName: String?,
            fileType: Int,
            listener: PhotoPageView
        ): OtgUploadSuccessFragment {
            val fragment = OtgUploadSuccessFragment()
            val bundle = Bundle()
            bundle.putInt("liveId", activityId)
            bundle.putInt("albumId", albumId)
            bundle.putString("albumName", albumName)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            // The listener is set on the fragment directly rather than stored in the bundle.
            fragment.setPageListener(listener)
            return fragment
        }
    }
}
