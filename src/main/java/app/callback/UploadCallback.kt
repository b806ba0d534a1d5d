/*
 * Two optional callbacks whose default bodies do nothing, so implementers override only what they
 * need.
 */
package app.callback

interface UploadCallback {
    fun onComplete() {}
    fun onPhotoSize(photoSize: Int) {}
}
