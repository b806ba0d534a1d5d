package com.lorrolio.uphoto.ui.view.pickerview.interfaces;

/**
 * An item of a picker wheel that supplies its own text.
 */
public interface PickerViewItem {
    String getPickerViewText();
}
