/*
 * Draws a text view crossed by a 1dp line in a fixed light gray. The line runs from the left edge
 * at two fifths of the height to the right edge at three fifths, beneath the text.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 带删除线的文字
 */
public class DeleteTextView extends AppCompatTextView {
    public Paint strikePaint;

    public DeleteTextView(Context context) {
        super(context);

        initPaint();
    }

    public DeleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public DeleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        strikePaint = new Paint();
        strikePaint.setColor(Color.parseColor("#CDD1D9"));
        strikePaint.setStrokeJoin(Paint.Join.ROUND);
        strikePaint.setStrokeCap(Paint.Cap.ROUND);
        strikePaint.setStrokeWidth(SizeUtils.dp2px(1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The line slopes slightly downward; e.g. a height of 50 runs it from y 20 on the left to
        // y 30 on the right.
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        float x1 = 0;
        float y1 = (measuredHeight * 2) / 5f;

        float x2 = measuredWidth;
        float y2 = (measuredHeight * 3) / 5f;
        canvas.drawLine(x1, y1, x2, y2, strikePaint);
        // The line is drawn before super.onDraw, so the text is painted over it.
        super.onDraw(canvas);
    }
}
