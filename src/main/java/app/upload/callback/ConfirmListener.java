/*
 * Two-way choice callback: one method for confirming and one for cancelling.
 */
package app.upload.callback;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
