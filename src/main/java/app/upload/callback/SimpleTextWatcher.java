/*
 * Text watcher that makes after-change and pre-change events no-ops, so implementers write only
 * onTextChanged.
 */
package app.upload.callback;

import android.text.Editable;
import android.text.TextWatcher;

public interface SimpleTextWatcher extends TextWatcher {
    @Override
    default void afterTextChanged(Editable s) {}

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {}

}
