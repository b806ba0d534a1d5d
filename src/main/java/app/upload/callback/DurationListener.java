/*
 * Single callback that receives a changed duration as a long value.
 */
package app.upload.callback;

public interface DurationListener {
    void onDurationChanged(long time);
}
