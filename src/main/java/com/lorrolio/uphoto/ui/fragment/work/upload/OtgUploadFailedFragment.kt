/*
 * Shows failed OTG uploads and lets the user retry one on top of BaseUploadFailedFragment. Tapping
 * a failed item's photo first checks the network. If the OTG link is DISCONNECTED, it also needs
 * the original file path to be restored. After the user confirms, the photo is reset and handed to
 * mListener.onPhotoUploaded with UPLOAD_FAILED, then removed from the adapter and its date count.
 * Failures are saved in AppPreferences per liveId and albumId and cleared on empty state. initData
 * reads fileType before the base initialisation runs.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.upload.callback.PhotoPageView
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper

class OtgUploadFailedFragment : BaseUploadFailedFragment() {
    /**
     * Read from the arguments in initData. As a JvmField it is a plain public field to Java
     * callers.
     */
    @JvmField
    var fileType = 0

    companion object {
        @JvmStatic
        fun newInstance(
            activityId: Int,
            albumId: Int,
            fileType: Int,
            listener: PhotoPageView,
        ): OtgUploadFailedFragment {
            val fragment = OtgUploadFailedFragment()
            val bundle = Bundle()
            // activityId is stored under the "liveId" key, the same key the other OTG pages use
            // for their live id.
            bundle.putInt("liveId", activityId)
            bundle.putInt("albumId", albumId)
            bundle.putInt("fileType", fileType)
            fragment.arguments = bundle
            fragment.setListener(listener)
            return fragment
        }

        private fun isSamePhoto(photo: UploadPhoto, uploadPhoto: UploadPhoto): Boolean {
            // Relies on UploadPhoto's equals, and createPhotoFilter builds its predicate from
            // this.
            return uploadPhoto == photo
        }
    }

    /**
     * 重新上传回调
     */
    @SuppressLint("NonConstantResourceId")
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        KLog.debug("position = $position")
        // With no adapter the click is ignored. If the item is not an UploadPhoto, the run block
        // is skipped, so the base handler is not called either.
        val itemAdapter = uploadFailedAdapter ?: return
        (itemAdapter.getItem(position) as? UploadPhoto)?.run {
            when (view.id) {
                R.id.iv_photo -> {
                    if (!NetworkUtils.isConnected()) {
                        showToast("没有网络")
                        return
                    }
                    // Because of the short-circuit, restoreOriginalPath is called only while
                    // disconnected, and a retry then needs it to return true.
                    if (OtgConnState.current() == OtgConnState.DISCONNECTED &&
                        !PhotoEditPaths.restoreOriginalPath(this)
                    ) {
                        showToast(getString(OtgOfflineText.noOriginalToastRes))
                        return
                    }
                    // 重新上传
                    DialogHelper.showColorConfirmDialog(
                        attachActivity,
                        "温馨提示",
                        "确认重新上传？",
                        R.color.common_confirm,
                        object : MessageDialog.ButtonListener {
                            override fun onConfirm(dialog: BaseCenterDialog) {
                                // The photo is reset to state 0 and marked for re-upload with
                                // index 2 and the current live and album ids before the listener
                                // receives it. Only after that is it removed from the failed list.
                                this@run.setPhotoState(0)
                                    .setReUpload(true)
                                    .setFragmentIndex(2)
                                    .setLiveAlbumId(
                                        this@OtgUploadFailedFragment.liveId,
                                        this@OtgUploadFailedFragment.albumId,
                                    )
                                // 重传
                                this@OtgUploadFailedFragment.mListener.onPhotoUploaded(this@run, PageState.UPLOAD_FAILED)
                                this@OtgUploadFailedFragment.uploadFailedAdapter?.removeAt(position)
                                // Each map entry gives a date key and how many items left that
                                // group. Here one photo leaves its halfDate group.
                                this@OtgUploadFailedFragment.removeDeletedDates(mutableMapOf(this@run.halfDate to 1))
                            }
                        },
                    )
                }

                else -> super.onItemChildClick(adapter, view, position)
            }
        }
    }

    /**
     * 展示上传信息
     */
    override fun onFailedPhotoAdded(photo: UploadPhoto) {
        binding.mStickyHeadContainer.visibility = View.VISIBLE
        // Each failure is stored by liveId, albumId and image name together with its error.
        AppPreferences.getInstance().saveOtgError(
            liveId,
            albumId,
            photo.imageName,
            photo.error,
        )
    }

    override fun initData() {
        fileType = getInt("fileType")
        // useItemUnit is true only when fileType is 2, and it is set before super.initData() runs.
        photoDateAdapter?.useItemUnit = fileType == 2
        super.initData()
    }

    override fun onEmptyState(activityId: Int, albumId: Int) {
        AppPreferences.getInstance().resetOtgErrors(activityId, albumId)
    }

    @SuppressLint("DefaultLocale")
    override fun onAlbumSelected(albumId: Int, albumName: String) {
        // The format takes two integers and a string, and it is passed unformatted to setNewAlbum
        // along with the OTG upload type.
        val prefix = "img_%d_%d/%s/otg"
        setNewAlbum(albumId, albumName, prefix, UploadType.OTG)
    }

    override fun createPhotoFilter(photo: UploadPhoto): (UploadPhoto) -> Boolean {
        // The returned predicate matches photos that are equal to the given photo.
        return { isSamePhoto(photo, it) }
    }
}
