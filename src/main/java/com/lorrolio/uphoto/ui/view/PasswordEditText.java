/*
 * Toggles a password field between masked and plain text with an icon at its end. The constructor
 * loads both icons, sets a password input type and shows the masked state. Each touch released on
 * the icon flips passwordVisible, and applyVisibility then swaps the transformation method and the
 * icon together.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;

/**
 * Password field with an eye icon at its end: a tap on the icon shows or hides the password.
 */
public class PasswordEditText extends AppCompatEditText {

    private final Drawable hiddenIcon;
    private final Drawable visibleIcon;
    private boolean passwordVisible;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both icons need bounds set here, because setCompoundDrawablesRelative draws with each
        // drawable's current bounds.
        hiddenIcon = bounded(ContextCompat.getDrawable(context, R.drawable.icon_password_off));
        visibleIcon = bounded(ContextCompat.getDrawable(context, R.drawable.icon_password_on));
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        applyVisibility();
    }

    private static Drawable bounded(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    private void applyVisibility() {
        // The cursor position is saved and restored so that swapping the transformation method
        // leaves the cursor where it was; the length check keeps setSelection within the text.
        int selection = getSelectionEnd();
        setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1],
                passwordVisible ? visibleIcon : hiddenIcon, drawables[3]);
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area is measured from the right edge only. Every action there is consumed, and
        // only the release toggles visibility.
        if (end != null && event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                passwordVisible = !passwordVisible;
                applyVisibility();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
