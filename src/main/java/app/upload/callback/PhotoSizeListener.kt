package app.upload.callback

/**
 * 照片大小监听器接口
 */
interface PhotoSizeListener {

    /**
     * 照片大小回调
     *
     * @param photoSize 照片大小
     */
    fun onPhotoSize(photoSize: Int) {
        // 默认空实现
    }

    /**
     * 完成时调用
     */
    fun onComplete() {
        // 默认空实现
    }
}
