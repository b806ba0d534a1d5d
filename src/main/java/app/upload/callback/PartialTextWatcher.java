/*
 * Text watcher that makes typing and pre-change events no-ops, so implementers write only
 * afterTextChanged.
 */
package app.upload.callback;

import android.text.TextWatcher;

public interface PartialTextWatcher extends TextWatcher {
    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
