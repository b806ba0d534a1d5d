/*
 * Draws a checkbox whose left compound drawable is moved right so that the drawable and the text
 * sit together in the middle of the view when CENTER gravity was requested; otherwise the drawable
 * stays at the left edge.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CenterCheckBox extends AppCompatCheckBox {
    /**
     * Stays true once set, because onDraw replaces the gravity with CENTER_VERTICAL and later
     * draws would no longer see CENTER.
     */
    private boolean mCenter;

    public CenterCheckBox(Context context) {
        super(context);
    }

    public CenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getCompoundDrawables()[0];
        int leftPadding = 0;
        mCenter |= getGravity() == Gravity.CENTER;
        if (mCenter) {   //如果需要居中
            //计算文字长度
            float textWidth = getPaint().measureText(getText().toString());
            // The space left over after the drawable and the text is split in half; e.g. width
            // 300, drawable 40 and text 100 give (300 - 40 - 100) / 2 = 80.
            leftPadding = (int) (getWidth() - drawable.getIntrinsicWidth() - textWidth) / 2;
        }
        drawable.setBounds(leftPadding, 0,
                leftPadding + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setGravity(Gravity.CENTER_VERTICAL);    //左边有图片了,就不用再居中了
        super.onDraw(canvas);
    }
}
