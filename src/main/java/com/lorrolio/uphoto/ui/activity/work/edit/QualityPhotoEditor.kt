/*
 * Downloads the full-quality copy of a previewed photo into the app cache, converts it to an RGB
 * JPEG off the main thread, then opens the photo editor on it. One shared disposable tracks the
 * download in flight: starting a new download disposes the previous one, and cancelDownload drops
 * it. On success, openEditor checks the file, wraps it in an UploadPhoto and registers it with
 * PhotoEditPathResolver and PendingEditHolder. Only then does it start PhotoEditActivity.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import app.photofiles.PhotoFileUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerPhotoPreviewActivity
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import rxhttp.wrapper.param.RxHttp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.lorrolio.uphoto.ui.activity.work.edit.JpegColorSpaceFixer
import java.io.File

internal object QualityPhotoEditor {
    /**
     * Holds only the latest download, shared by all callers of this singleton object.
     */
    private var disposable: Disposable? = null
    /**
     * For example, liveId 7 and photoId 42 give cacheDir/quality_edit/original/7_42.jpg. Calling
     * mkdirs first ensures the folder exists, and the same id pair always maps to the same file.
     */
    fun getOriginalFile(
        activity: PhotosManagerPhotoPreviewActivity,
        liveId: Int,
        photoId: Int
    ): File = File(File(activity.cacheDir, "quality_edit/original").apply { mkdirs() }, "${liveId}_${photoId}.jpg")

    fun downloadQualityPhoto(
        activity: PhotosManagerPhotoPreviewActivity,
        liveId: Int,
        albumId: Int,
        bean: PhotoBean
    ) {
        // Raw files are rejected before any network work starts.
        if (PhotoFileUtils.isRawFile(bean.photoName)) {
            ToastUtils.show(activity.getString(R.string.photo_edit_raw_unsupported))
            return
        }
        // A null or blank URL becomes empty and stops here with the failure toast.
        val url = bean.photoPathUrl?.trim().orEmpty()
        if (url.isEmpty()) {
            ToastUtils.show(activity.getString(R.string.photo_edit_quality_source_failed))
            return
        }
        // Disposing the earlier download keeps a stale result from reaching openEditor.
        disposable?.dispose()
        activity.showLoading(true, false, false)
        val file = getOriginalFile(activity, liveId, bean.id)
        KLog.info("QualityPhotoEdit download url=$url dest=${file.absolutePath}")
        val pathToWrite = RxHttp.get(url).setAssemblyEnabled(false)
        disposable = pathToWrite.toDownloadObservable(file.absolutePath)
            .subscribeOn(Schedulers.io())
            .map { path: String ->
                JpegColorSpaceFixer.normalizeToRgbJpeg(activity.applicationContext, File(path))
                // Passes the downloaded path through unchanged to the editor.
                path
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { path: String ->
                    activity.dismissLoading(true)
                    openEditor(activity, liveId, albumId, bean, path)
                },
                { err: Throwable ->
                    activity.dismissLoading(true)
                    // Deletes any partial or failed file so it is not reused.
                    file.delete()
                    KLog.warn("QualityPhotoEdit download fail: ${err.message}")
                    ToastUtils.show(activity.getString(R.string.photo_edit_quality_source_failed))
                }
            )
    }

    /**
     * This is null-safe when no download was started.
     */
    fun cancelDownload() {
        disposable?.dispose()
        disposable = null
    }

    private fun openEditor(
        activity: PhotosManagerPhotoPreviewActivity,
        liveId: Int,
        albumId: Int,
        bean: PhotoBean,
        path: String
    ) {
        val file = File(path)
        // Guards against a missing or zero-byte file.
        if (!file.exists() || file.length() <= 0L) {
            ToastUtils.show(activity.getString(R.string.photo_edit_quality_source_failed))
            return
        }
        // When photoName is null or empty and the id is 42, the name becomes photo_42.jpg.
        val photoName = bean.photoName.orEmpty().ifEmpty { "photo_${bean.id}.jpg" }
        val photo = UploadPhoto()
            .setPhotoId(bean.id)
            .setHandler(bean.id)
            .setLiveId(liveId)
            .setAlbumId(albumId)
            .setImageName(photoName)
            .setImagePath(path)
            .setImagePreviewPath(path)
            .setUri(path)
            .setFileSize(file.length())
        // Registers the path and the pending photo before the activity starts, because the
        // activity receives only the ids.
        PhotoEditPathResolver.rememberOriginalPath(photo, path)
        PendingEditHolder.setPending(photo, albumId, bean.photoPathUrl)
        PhotoEditActivity.start(activity, liveId, albumId, bean.id)
    }

}
