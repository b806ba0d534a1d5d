/*
 * A single callback that receives four integer counts describing upload progress.
 */
package app.callback

interface UploadProgressListener {
    fun onUploadProgress(mulUploadDataSize: Int, groupDataSize: Int, selectDataCount: Int, uploadSuccessCount: Int)
}
