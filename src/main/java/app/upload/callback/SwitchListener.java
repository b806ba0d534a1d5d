/*
 * Toggle callback: onEnabledChanged must be implemented, while onShow does nothing by default.
 */
package app.upload.callback;

public interface SwitchListener {
    default void onShow() {};
    void onEnabledChanged(boolean isEnabled);
}
