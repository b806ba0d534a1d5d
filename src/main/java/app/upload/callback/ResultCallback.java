/*
 * Completion callback with a no-argument success path and an error path that carries a Throwable.
 */
package app.upload.callback;

public interface ResultCallback {
    void onSuccess();
    void onError(Throwable err);
}
