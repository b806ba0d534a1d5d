package com.lorrolio.uphoto.ui.dialog.base;

/**
 * Told each time a dialog made by a {@link BaseDialogBuilder} is dismissed, by a button, the back
 * key or an outside tap.
 */
public interface DialogDismissListener<D> {
    void onDismiss(D dialog);
}
