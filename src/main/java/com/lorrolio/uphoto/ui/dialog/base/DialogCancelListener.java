package com.lorrolio.uphoto.ui.dialog.base;

/**
 * Told when a dialog made by a {@link BaseDialogBuilder} is canceled, by the back key or an
 * outside tap (a dismiss by a button is no cancel).
 */
public interface DialogCancelListener<D> {
    void onCancel(D dialog);
}
