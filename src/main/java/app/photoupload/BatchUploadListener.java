package app.photoupload;

import java.util.List;

import app.error.ErrorInfo;

/**
 * Result of uploading a list of images one after another: the keys of the uploaded files, or the
 * first error.
 */
public interface BatchUploadListener {

    void onSuccess(List<String> keys);

    void onError(ErrorInfo errorInfo);
}
