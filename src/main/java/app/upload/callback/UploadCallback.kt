package app.upload.callback

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import app.status.RequestAction

/**
 * Every member has a default body, so implementers override only the callbacks they need;
 * unimplemented queries report 0, false or empty. showMessage is RequestAction's (a toast), the
 * one the implementing fragments already have from BaseFragment.
 */
interface UploadCallback : RequestAction {
    fun onFinish() {}

    /// <summary>
    /// 清除照片回调
    /// </summary>
    /// isClearPhotos-是否清除数据：true为清除，false为不清除
    fun clearPhotos(isClearPhotos: Boolean, listener: PhotoSizeListener?) {}

    /// <summary>
    /// 上传照片回调
    /// </summary>
    /// photo-照片数据
    /// listener-回调监听
    fun uploadPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {}

    /// <summary>
    /// 上传全部照片回调
    /// </summary>
    /// listener-回调监听
    fun uploadPhotos(photos: MutableList<UploadPhoto>, listener: PhotoSizeListener?) {}

    /// <summary>
    /// 重新上传回调
    /// </summary>
    /// photo-照片数据
    /// listener-回调监听
    fun retryPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {}

    /// <summary>
    /// 取消上传回调
    /// </summary>
    /// photo-照片数据
    /// listener-回调监听
    fun cancelPhoto(photo: UploadPhoto, listener: PhotoSizeListener?) {}

    /// <summary>
    /// 重试回调
    /// </summary>
    fun onRetry() {}

    /// <summary>
    /// 获取照片列表
    /// </summary>
    fun getPhotos3(): List<UploadPhoto> = emptyList()

    /// <summary>
    /// 滚动状态变化回调
    /// </summary>
    /// isScrolling-是否正在滚动
    fun onScrollStateChanged2(isScrolling: Boolean) {}

    /// <summary>
    /// 获取已选择项数量
    /// </summary>
    /// 返回当前选择的项目数量
    fun getSelectedCount(): Int = 0

    /// <summary>
    /// 获取多选状态
    /// </summary>
    /// 返回多选状态，true表示当前处于多选模式，false表示单选或未启用多选模式
    fun isMultiSelect(): Boolean = false

    /// <summary>
    /// 删除照片回调
    /// </summary>
    /// photo-照片数据
    fun deletePhoto(photo: UploadPhoto, isDelPhotoForCamera: Boolean, listener: PhotoSizeListener?) {}
    fun setListener(listener: PhotoSizeListener) {}
    fun clearAllPhotos(listener: PhotoSizeListener) {}
    fun onPhotoSelected(photo: UploadPhoto) {}
    fun onAlbumSelected(albumId: Int, albumName: String) {}
    fun onEmpty() {}
    fun onScrollStateChanged(isStopUpload: Boolean) {}
    fun onPageStateChanged(photos: MutableList<UploadPhoto>, pageState: PageState) {}
    fun onCancel2() {}


    fun setQuestionView(isShowQuestionView: Boolean, isHaveCard: Boolean) {}
    /**
     * The default returns an empty string, not null.
     */
    fun getFilePath(): String? = ""
    fun onFileTypeChanged(fileType: FileType) {}
    /**
     * Default is false: uploads are not paused unless overridden.
     */
    fun isUploadPaused(): Boolean=false
    fun onRefresh() {}
    fun onConnectionChanged(isConnected: Boolean) {}
    /**
     * photos may be null, so implementations must handle that case.
     */
    fun onPhotosLoaded(photos: MutableList<UploadPhoto>?) {}
    fun onPhotosReplaced(photos: MutableList<UploadPhoto>) {}
    fun onSelectionToggled(photo: UploadPhoto) {}
    fun onReset() {}
    fun onClear() {}
    /**
     * Default is false, so uploads count as disabled unless overridden.
     */
    fun isUploadEnabled(): Boolean = false
    fun onUploadComplete() {}
    fun onAllUploadsFinished() {}
    fun onPhotoProgress(photo: UploadPhoto) {}
    fun onPhotoAdded(photo: UploadPhoto) {}
    /**
     * photo may be null here and when reached through updatePhoto.
     */
    fun onPhotoChanged(photo: UploadPhoto?) {}
    /**
     * The default ignores stateOnly and forwards to onPhotoChanged, so overriding onPhotoChanged
     * alone also handles updatePhoto.
     */
    fun updatePhoto(photo: UploadPhoto?, stateOnly: Boolean) {
        this.onPhotoChanged(photo)
    }
    fun onCountChanged(count: Int) {}
    fun onPhotosAdded(photos: List<UploadPhoto>) {}
    fun onAddPhotos(photos: List<UploadPhoto>) {}
    fun onUploadStopped(isStop: Boolean) {}
    /**
     * The camera's work stopped (USB gone, stopUpload done): a list rebuilds from the manager,
     * byState keeping only the photos still pending.
     */
    fun onBusyChanged(byState: Boolean) {}
    fun onPhotoFailed(photo: UploadPhoto) {}

    fun onPhotoRemoved(photo: UploadPhoto) {}
    fun onPhotoDeleted(photo: UploadPhoto) {}
    fun onPhotosRemoved(photos: MutableList<UploadPhoto>) {}

    fun onPhotoMoved(position: Int, photo: UploadPhoto) {}

    /**
     * The default neither filters photos nor calls the listener.
     */
    fun filterPhotos(
        photos: MutableList<UploadPhoto>,
        predicate: (UploadPhoto) -> Boolean,
        listener: PhotoSizeListener?
    ) {
        // 默认空实现
    }

    /**
     * 新增文件接口
     *
     * @param photo 要新增的上传文件
     * @param isNewPhoto 是否为新照片
     * @param isOneClickUpload 是否为一键上传
     * @param isNeedCallBack 是否需要执行回调
     */
    fun addPhoto(
        photo: UploadPhoto,
        isNewPhoto: Boolean,
        isOneClickUpload: Boolean,
        isNeedCallBack: Boolean
    ) = Unit

    fun onStorageWarning(isStorageWarn: Boolean) {}
}
