/*
 * Downloads a photo's cloud original into the app cache, fixes its JPEG colour space, then stages
 * it as an UploadPhoto and opens the edit screen. startDownload checks the input, shows the
 * loading state and builds one RxHttp chain. The download and PathRefreshFunction run on an IO
 * thread, and only the two consumers run on the main thread. On success, uploadEditedPhoto records
 * the path and pending photo before launching the editor. On error, the cached file is deleted.
 * One shared downloadCall holds the latest chain, so a new download or cancelDownload disposes the
 * previous one.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerPhotoPreviewActivity
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ToastUtils
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import app.media.MediaFileUtils
import rxhttp.wrapper.param.RxHttp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 精品相册照片修图下载编排（上传/替换见 [QualityPhotoReplacer]）。
 */
object QualityPhotoEditHelper {

    /**
     * 下载原图到私有缓存，完成后进入修图页。
     */
    fun startDownload(
        activity: PhotosManagerPhotoPreviewActivity,
        liveId: Int,
        albumId: Int,
        bean: PhotoBean
    ) {
        // RAW files are rejected before any network work or loading state starts.
        if (MediaFileUtils.isRawFile(bean.photoName)) {
            ToastUtils.showTextToast(activity.getString(R.string.photo_edit_raw_unsupported))
            return
        }
        // A null URL becomes empty, so one check covers both missing and blank URLs.
        val url = bean.photoPathUrl?.trim().orEmpty()
        if (url.isEmpty()) {
            ToastUtils.showTextToast(activity.getString(R.string.photo_edit_quality_source_failed))
            return
        }
        // Disposing the previous chain keeps a stale download from calling its consumers with an
        // older bean.
        downloadCall?.dispose()
        activity.showLoading4(true, false, false)
        // The path is keyed by live and photo ID, so a repeat download overwrites the same file;
        // live 12 and photo 345 give quality_edit/original/12_345.jpg.
        val dest = getOriginalFile(activity, liveId, bean.id)
        KLog.info("QualityPhotoEdit download url=$url dest=${dest.absolutePath}")
        // subscribeOn makes both the download and the map step run on IO; observeOn comes after
        // map, so only the consumers switch to the main thread.
        downloadCall = RxHttp.get(url)
            .setAssemblyEnabled(false)
            .toDownloadObservable(dest.absolutePath)
            .subscribeOn(Schedulers.io())
            .map(PathRefreshFunction(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DownloadSuccessConsumer(activity, liveId, albumId, bean),
                DownloadErrorConsumer(activity, dest)
            )
    }

    /** 取消进行中的下载 */
    fun cancelDownload() {
        downloadCall?.dispose()
        downloadCall = null
    }

    /**
     * The holder is a singleton, so one field serves every caller and keeps only the most recent
     * chain.
     */
    private var downloadCall: Disposable? = null

    private fun getOriginalFile(activity: PhotosManagerPhotoPreviewActivity, liveId: Int, photoId: Int): File {
        val dir = File(activity.cacheDir, "quality_edit/original")
        // The result of mkdirs is ignored; it returns false when the directory already exists.
        dir.mkdirs()
        return File(dir, "${liveId}_${photoId}.jpg")
    }

    private fun uploadEditedPhoto(
        activity: PhotosManagerPhotoPreviewActivity,
        liveId: Int,
        albumId: Int,
        bean: PhotoBean,
        path: String
    ) {
        val file = File(path)
        // A missing or zero-byte download stops here with a toast, and the editor is not opened.
        if (!file.exists() || file.length() <= 0) {
            ToastUtils.showTextToast(activity.getString(R.string.photo_edit_quality_source_failed))
            return
        }
        // A null or empty name falls back to an ID-based one; photo 345 gives photo_345.jpg.
        val photoName = bean.photoName?.ifEmpty {
            "photo_${bean.id}.jpg"
        } ?: "photo_${bean.id}.jpg"
        // The same local path is used for image, preview and URI, and the photo ID also serves as
        // the handler.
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
        // The path and pending photo are recorded before the launch, which itself passes only the
        // IDs.
        PhotoEditPaths.rememberOriginalPath(photo, path)
        PendingPhotoHolder.setPending(
            photo = photo,
            albumId = albumId,
            cloudUrl = bean.photoPathUrl
        )
        PhotoEditActivity.LAUNCHER.start(activity, liveId, albumId, bean.id)
    }

    private class PathRefreshFunction(
        private val activity: PhotosManagerPhotoPreviewActivity
    ) : Function<String, String> {

        @Throws(Throwable::class)
        override fun apply(t: String): String {
            val source = File(t)
            // The path is returned unchanged; anything thrown here reaches DownloadErrorConsumer
            // instead of the success consumer.
            JpegColorSpaceFixer.normalizeToRgbJpeg(activity.applicationContext, source)
            return t
        }
    }

    private class DownloadSuccessConsumer(
        private val activity: PhotosManagerPhotoPreviewActivity,
        private val liveId: Int,
        private val albumId: Int,
        private val bean: PhotoBean
    ) : Consumer<String> {

        @Throws(Throwable::class)
        override fun accept(t: String) {
            activity.onLoadingStateChanged(true)
            uploadEditedPhoto(activity, liveId, albumId, bean, t)
        }
    }

    private class DownloadErrorConsumer(
        private val activity: PhotosManagerPhotoPreviewActivity,
        private val file: File
    ) : Consumer<Throwable> {

        @Throws(Throwable::class)
        override fun accept(t: Throwable) {
            activity.onLoadingStateChanged(true)
            // The file at dest is removed so that no partial download stays under the cache key.
            file.delete()
            KLog.warn("QualityPhotoEdit download fail: ${t.message}")
            ToastUtils.showTextToast(activity.getString(R.string.photo_edit_quality_source_failed))
        }
    }
}
