package com.lorrolio.uphoto.ui.view.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the picked date when the time picker returns its data (returnData), and onCancel when
 * the picker is dismissed, if a cancel listener hands it on.
 */
public interface TimeSelectListener {
    void onTimeSelect(Date date, View v);

    default void onCancel() {
    }
}
