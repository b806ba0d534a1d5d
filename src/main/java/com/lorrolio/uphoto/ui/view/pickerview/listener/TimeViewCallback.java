package com.lorrolio.uphoto.ui.view.pickerview.listener;

import android.view.View;

import com.lorrolio.uphoto.ui.view.pickerview.view.TimePickerView;

/**
 * Hands a custom picker layout to its creator once it is inflated, to wire its own buttons.
 */
public interface TimeViewCallback {
    void onViewCreated(View view, TimePickerView pickerView);
}
