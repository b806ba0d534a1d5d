/*
 * Argument-less callback its owner invokes through call() to signal success.
 */
package app.upload.callback;

public interface SuccessCallback {
    void call();
}
