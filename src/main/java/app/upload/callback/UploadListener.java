/*
 * Upload callback in which start and progress are optional no-ops, while failure and finish, which
 * comes with error info, must be handled.
 */
package app.upload.callback;

import app.error.ErrorInfo;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

public interface UploadListener {
    default void onStart(UploadPhoto photo) {}
    default void onProgress(int percent) {}
    void onFailure(UploadPhoto photo);
    void onFinish(UploadPhoto photo, ErrorInfo errorInfo);
}
