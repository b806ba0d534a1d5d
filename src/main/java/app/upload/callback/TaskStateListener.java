/*
 * Three required callbacks for a task's start, pause and stop transitions.
 */
package app.upload.callback;

public interface TaskStateListener {
    void onStart();
    void onPause();
    void onStop();
}
