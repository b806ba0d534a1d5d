package upload.listener;

/**
 * Work run on a background thread (see ThumbnailSaver): execute does the work, its result goes to
 * onResult and a thrown error to onError. Unless overridden, onResult reports through onSuccess.
 */
public interface TaskCallback<T> {

    T execute() throws Exception;

    default void onResult(T result) {
        onSuccess(result);
    }

    default void onSuccess(T result) {
    }

    default void onError(Throwable throwable) {
    }
}
