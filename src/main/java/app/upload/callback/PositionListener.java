/*
 * Reports a new integer position, or a reset with no position.
 */
package app.upload.callback;

public interface PositionListener {
    void onPositionChanged(int position);
    void onReset();
}
