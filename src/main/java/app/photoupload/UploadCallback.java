package app.photoupload;

import com.lorrolio.uphoto.entity.UploadImageInfoBean;

import app.error.ErrorInfo;

/**
 * Result of one file upload by PhotoUploader: the uploaded file's path or key with the server's
 * answer, or the error. Progress is in percent.
 */
public interface UploadCallback {

    void onSuccess(String key, UploadImageInfoBean data);

    /**
     * Unless overridden, a failure is reported through onError.
     */
    default void onFailure(ErrorInfo errorInfo) {
        onError(errorInfo);
    }

    default void onError(ErrorInfo errorInfo) {
    }

    default void onProgress(int progress) {
    }
}
