/*
 * Wraps a ClearEditText and a TextView that shows "current/max" characters, with the counter laid
 * over the end of the input. initAttributes reads the styled attributes, builds the edit text with
 * a length filter and an optional letters-only rule, and then adds the counter view. Text changes
 * refresh the counter text. Text changes, focus changes and layout passes all lead to
 * updateCounterMargin, which moves the counter clear of a visible end drawable. The helper methods
 * convert between dp, sp and px using the display metrics.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;

import java.util.Objects;

/**
 * 带字数统计功能的输入框
 */
public class ClearEditTextWithCounter extends FrameLayout {
    public ClearEditText editText;
    public TextView counterView;

    /**
     * Used both as the LengthFilter cap and as the number after the slash in the counter; the
     * field default is overwritten by the attribute value in initAttributes.
     */
    public int maxLength = 20;  // 默认最大字数
    /**
     * Holds pixels after initAttributes, since it is read with getDimensionPixelSize; it is
     * converted back to sp before it reaches setTextSize.
     */
    public int counterTextSize = 12;  // 字数显示文本大小
    public int counterTextColor;  // 字数显示文本颜色
    /**
     * In pixels; this is the base end gap, to which updateCounterMargin adds the width of a
     * visible end drawable.
     */
    public int counterMarginEnd = 8;  // 字数显示文本距离右侧的边距
    /**
     * In pixels; it is applied to the counter only when it is greater than zero.
     */
    public int counterBottomMargin = 0;

    public ClearEditTextWithCounter(Context context) {
        this(context, null);
    }

    public ClearEditTextWithCounter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditTextWithCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Runs once from the constructor chain and creates both children, so editText and counterView
     * are null until it returns, which is why the update methods check them.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextWithCounter);

        // 从属性集中获取各属性值，如果未设置则使用默认值
        maxLength = a.getInt(4, 20);
        counterTextSize = a.getDimensionPixelSize(6, spToPx(context, 12));
        counterTextColor = a.getColor(5, ContextCompat.getColor(context, android.R.color.darker_gray));
        counterMarginEnd = a.getDimensionPixelSize(3, dpToPx(context, 8));
        counterBottomMargin = a.getDimensionPixelSize(2, dpToPx(context, 0));

        int inputType = InputType.TYPE_CLASS_TEXT;// 默认文本
        // The input type is taken only when the attribute is present, and further down it is
        // applied only when it differs from plain text.
        if (a.hasValue(1)) {
            inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
        }
        boolean acceptLettersOnly = a.getBoolean(0, false);

        // 获取内部EditText的属性
        TypedArray editTextAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);

        a.recycle();
        editTextAttrs.recycle();

        // 创建EditText并应用所有属性
        editText = new ClearEditText(context, attrs);
        FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(editTextParams);
        editText.setBackground(null); // 移除背景，由外部容器控制
        editText.setPadding(0, 0, 0, 0); // 清除内边距

        if (inputType != InputType.TYPE_CLASS_TEXT) {
            editText.setInputType(inputType);
        }

        // 应用输入限制
        if (acceptLettersOnly) {
            // Passes ClearEditText a pattern that matches zero or more ASCII letters.
            editText.setInputRegex("[a-zA-Z]*");
        }

        // 添加最大长度过滤器
        InputFilter[] currentFilters = editText.getFilters();
        // Filters already on the edit text are copied and the length filter is added at the end,
        // so all of them keep applying.
        if (currentFilters != null && currentFilters.length > 0) {
            // 如果已有过滤器，添加新的长度过滤器
            InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
            newFilters[currentFilters.length] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(newFilters);
        } else {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        // 添加文本变化监听器来更新字数显示
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCounterText();//更新文本
                // Posted so that the margin is recomputed on a later turn of the message loop,
                // after this text change has been handled.
                post((Runnable) () -> updateCounterMargin());//更新字数统计的位置
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //内容个数变化，或者显示或隐藏清除按钮，都需要重新计算一下位置
                post((Runnable) () -> updateCounterMargin());//更新字数统计的位置
            }
        });

        addView(editText);

        // 创建并添加字数显示TextView，应用所有属性
        counterView = new TextView(context);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The edit text fills the whole frame, so the counter is drawn over its end side and
        // centered vertically.
        counterParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        counterParams.setMarginEnd(counterMarginEnd); // 默认边距
        if (counterBottomMargin > 0) {
            counterParams.bottomMargin = counterBottomMargin;
        }
        counterView.setLayoutParams(counterParams);
        // counterTextSize is in pixels while setTextSize expects sp; e.g. 36px at a scaledDensity
        // of 3 becomes 12sp.
        counterView.setTextSize(pxToSp(context, counterTextSize)); // 转换为sp单位
        counterView.setTextColor(counterTextColor);
        counterView.setGravity(Gravity.CENTER_VERTICAL);

        addView(counterView);

        // 初始化字数显示
        updateCounterText();

        // 延迟更新边距，等待布局完成
        editText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 布局完成后更新边距，避免被遮挡
                updateCounterMargin();
            }
        });
    }

    /**
     * 更新字数显示的边距
     */
    public final void updateCounterMargin() {
        if (editText != null && counterView != null) {
            Drawable[] drawables = editText.getCompoundDrawablesRelative();
            // Index 2 of the relative array is the end-side drawable; it is treated as the clear
            // icon only while it is visible.
            Drawable clearDrawable = drawables[2]; // 获取清除按钮图标
            LayoutParams counterParams = (LayoutParams) counterView.getLayoutParams();

            if (clearDrawable != null && clearDrawable.isVisible()) {
                // 计算清除按钮图标的宽度
                int clearIconWidth = clearDrawable.getIntrinsicWidth();

                // 获取EditText的右侧内边距
                int paddingEnd = editText.getPaddingEnd();

                // 试试用EditText的宽度 - 清除图标宽度
                int editTextWidth = editText.getWidth();
                // Before the first layout the width is 0, and the previous margin is left as it
                // was.
                if (editTextWidth > 0) {
                    // 让出清除按钮的位置，避免遮挡清除按钮
                    int newMarginEnd = editTextWidth - (editTextWidth - paddingEnd - clearIconWidth) + counterMarginEnd;
                    counterParams.setMarginEnd(newMarginEnd);
                }
            } else {
                // 没有清除按钮时恢复默认边距
                counterParams.setMarginEnd(counterMarginEnd);
            }
            // Setting the params again requests a new layout, so the changed margin takes effect.
            counterView.setLayoutParams(counterParams);
        }
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dp      dp值
     * @return px值
     */
    public final int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 3dp at density 2.75 is
        // 8.25, which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转sp
     *
     * @param context 上下文
     * @param px      px值
     * @return sp值
     */
    public final float pxToSp(Context context, int px) {
        // Returns an unrounded float; e.g. 36px at a scaledDensity of 3 gives 12sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * sp转px
     *
     * @param context 上下文
     * @param sp      sp值
     * @return px值
     */
    public final int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public ClearEditText getClearEditText() {
        return editText;
    }

    /**
     * 获取最大长度
     *
     * @return 最大长度
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 获取输入的文本
     *
     * @return 文本
     */
    public String getText() {
        Editable text = editText.getText();
        // Throws NullPointerException when the editable is null; the result is trimmed, so it can
        // be shorter than the count the counter shows.
        Objects.requireNonNull(text);
        return text.toString().trim();
    }

    /**
     * 更新字数显示文本
     */
    public final void updateCounterText() {
        if (editText != null && counterView != null) {
            // Counts the raw, untrimmed length, unlike getText.
            int currentLength = editText.getText() != null ? editText.getText().length() : 0;
            String text = currentLength + "/" + maxLength;
            counterView.setText(text);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The margin is recomputed only when this view's bounds changed.
        if (changed) {
            updateCounterMargin();
        }
    }

    /**
     * 设置字数显示文本右侧边距
     *
     * @param marginEnd 边距，单位dp
     */
    public void setCounterMarginEnd(int marginEnd) {
        // Takes dp and stores pixels, the same unit as the value read from attributes.
        this.counterMarginEnd = dpToPx(getContext(), marginEnd);
        updateCounterMargin();
    }

    /**
     * 设置字数显示文本颜色
     *
     * @param color 颜色值
     */
    public void setCounterTextColor(int color) {
        this.counterTextColor = color;
        counterView.setTextColor(color);
    }

    /**
     * 设置字数显示文本大小
     *
     * @param size 文本大小
     */
    public void setCounterTextSize(float size) {
        // The size is in sp, as TextView.setTextSize(float) expects; counterTextSize keeps its old
        // value.
        counterView.setTextSize(size);
    }

    /**
     * 设置最大长度
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        // Zero, negative and unchanged values are ignored; the whole filter array is replaced by a
        // single length filter, unlike initAttributes, which adds to the filters already set.
        if (maxLength > 0 && maxLength != this.maxLength) {
            this.maxLength = maxLength;
            InputFilter[] filters = new InputFilter[]{
                    new InputFilter.LengthFilter(this.maxLength)
            };
            editText.setFilters(filters);
            updateCounterText();
        }
    }
}
