package com.lorrolio.uphoto.ui.dialog.base;

/**
 * Told each time a dialog made by a {@link BaseDialogBuilder} is shown.
 */
public interface DialogShowListener<D> {
    void onShow(D dialog);
}
