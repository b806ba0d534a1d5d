package app.upload.callback

// 上传进度监听接口
interface UploadProgressListener {

    /**
     * 上传进度更新回调
     */
    fun onUploadProgress(
        mulUploadDataSize: Int,
        groupDataSize: Int,
        selectDataCount: Int,
        uploadSuccessCount: Int
    )
}
