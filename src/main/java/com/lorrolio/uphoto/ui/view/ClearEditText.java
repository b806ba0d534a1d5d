/*
 * Adds a clear icon on the text's end side and an optional regex input filter to an AppCompat edit
 * text. The view registers itself as its own focus listener and its own text watcher. Both paths
 * call setClearIconVisible, so the icon shows only while the field has focus and holds text. A
 * focus listener set from outside is stored and called after that, without replacing the internal
 * one. onTouchEvent checks whether a touch lands on the icon; on release it empties the text and
 * notifies the clear listener.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;

import java.util.regex.Pattern;

/**
 * Edit text with a clear icon at its end: the icon shows while the field has focus and text, and a
 * tap on it empties the field. An input regex (attribute inputRegex or setInputRegex) rejects
 * typed text that would no longer match it.
 */
public class ClearEditText extends AppCompatEditText
        implements View.OnFocusChangeListener, TextWatcher {

    private final Drawable clearDrawable;
    private OnFocusChangeListener focusChangeListener;
    private Pattern inputPattern;
    private OnClearListener clearListener;

    /** Told after the clear icon has emptied the text. */
    public interface OnClearListener {
        void onClear();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        Drawable icon = array.getDrawable(R.styleable.ClearEditText_clear_delIcon);
        array.recycle();
        if (icon == null) {
            icon = ContextCompat.getDrawable(context, R.drawable.icon_input_delete);
        }
        // mutate gives this view its own drawable state, so setting bounds here leaves other
        // drawables from the same resource unchanged. If neither the attribute nor the default
        // resource gives a drawable, the icon stays null and never shows.
        clearDrawable = icon == null ? null : icon.mutate();
        if (clearDrawable != null) {
            // Bounds are set by hand because setCompoundDrawablesRelative draws with the
            // drawable's existing bounds.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        TypedArray regexArray = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText);
        String regex = regexArray.getString(R.styleable.RegexEditText_inputRegex);
        regexArray.recycle();
        if (regex != null && !regex.isEmpty()) {
            setInputRegex(regex);
        }
        setClearIconVisible(false);
        // The super call installs this view as the real focus listener; the override below only
        // stores listeners set from outside.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /** Keeps only input after which the whole text still matches the regex. */
    public void setInputRegex(String regex) {
        inputPattern = Pattern.compile(regex);
        InputFilter regexFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit. Example with regex \d{0,3} and
                // text "12": typing "3" gives "123", which matches, so null keeps the input.
                // Typing "4" gives "1234", which fails, so the empty string drops the typed
                // character. A deletion has an empty source, so it goes through either way.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                return inputPattern.matcher(result).matches() ? null : "";
            }
        };
        // The regex filter is added after any existing filters, such as a length limit, rather
        // than replacing them.
        InputFilter[] filters = getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = regexFilter;
        setFilters(newFilters);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = visible ? clearDrawable : null;
        // The identity check returns early when the end drawable is already the wanted one, so the
        // compound drawables are not set again.
        if (drawables[2] == end) {
            return;
        }
        setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
    }

    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Editable text = getText();
        setClearIconVisible(hasFocus && text != null && text.length() > 0);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && end == clearDrawable) {
            int x = (int) event.getX();
            // In right-to-left layouts the end side is the left edge, so the hit area is measured
            // from the left padding there.
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            boolean onIcon = rtl
                    ? x <= getPaddingLeft() + end.getBounds().width()
                    : x >= getWidth() - getPaddingEnd() - end.getBounds().width();
            // Every touch on the icon is consumed, so pressing it neither moves the cursor nor
            // starts a selection; only ACTION_UP clears the text.
            if (onIcon) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing triggers onTextChanged, which hides the icon while the field is
                    // focused.
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a focused field updates the icon, so text set in code while the field is unfocused
        // doesn't show it.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
