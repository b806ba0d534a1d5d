/*
 * Draws a bar chart from a list of values and optional labels, and reports taps on its bars.
 * setData, setChartData and appendChartData fill the value and label lists and ask for a redraw.
 * onDraw then spreads the bars evenly across the width, scales each against the largest value and
 * records its rectangle in barRects. onTouchEvent hit-tests those recorded rectangles, so a tap
 * finds bars only after a draw with the current data. The left padding setter reduces the width
 * the bars share.
 */
package com.lorrolio.uphoto.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrolio.uphoto.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart drawn inside HistogramView: one bar per value, scaled to the largest value, with its
 * label below and (chartBarShowNumber) its value above. A tap on a bar reports the bar's index and
 * the middle of its top edge.
 */
public class BaseChart extends View {

    /** Told which bar was tapped, with the middle of its top edge in this view's coordinates. */
    public interface OnRangeBarItemClickListener {
        void onItemClick(int index, float x, float y);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Values and labels are matched by index; a label list shorter than the value list leaves the
     * extra bars without a label.
     */
    private final List<Double> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * Rebuilt on every draw with one rectangle per value, in the same order, and read by
     * onTouchEvent for hit testing.
     */
    private final List<RectF> barRects = new ArrayList<>();
    private final boolean showNumber;
    private int bottomDrawPadding;
    private int leftDrawPadding;
    private int topDrawPadding;
    /**
     * Fraction of full bar height being drawn, from 0 to 1; the grow animation moves it, and
     * setData without animation puts it back to 1.
     */
    private float progress = 1f;
    private OnRangeBarItemClickListener listener;

    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        barPaint.setColor(array.getColor(R.styleable.barCharts_chartBorderColor, Color.rgb(217, 217, 217)));
        linePaint.setColor(array.getColor(R.styleable.barCharts_chartLineColor, Color.LTGRAY));
        labelPaint.setColor(array.getColor(R.styleable.barCharts_chartLabelTextColor, Color.GRAY));
        labelPaint.setTextSize(array.getDimension(R.styleable.barCharts_chartLabelTextSize, 20));
        numberPaint.setColor(array.getColor(R.styleable.barCharts_chartDataTextColor, Color.GRAY));
        numberPaint.setTextSize(array.getDimension(R.styleable.barCharts_chartDataTextSize, 20));
        showNumber = array.getBoolean(R.styleable.barCharts_chartBarShowNumber, true);
        array.recycle();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBottomDrawPadding(int padding) {
        bottomDrawPadding = padding;
        invalidate();
    }

    public void setLeftDrawPadding(int padding) {
        leftDrawPadding = padding;
        invalidate();
    }

    public void setTopDrawPadding(int padding) {
        topDrawPadding = padding;
        invalidate();
    }

    public void setOnRangeBarItemClickListener(OnRangeBarItemClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the bars; with isAnim they grow from the axis. */
    public void setData(List<Double> data, List<String> labelList, boolean isAnim) {
        values.clear();
        values.addAll(data);
        labels.clear();
        labels.addAll(labelList);
        // With animation, progress runs from 0 to 1 over 600 ms and each frame redraws, so all
        // bars rise from the axis together.
        if (isAnim) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    public void setChartData(List<Double> data, List<String> labelList) {
        setData(data, labelList, false);
    }

    /**
     * Adds to the existing bars without touching progress, so bars added during a running
     * animation grow along with the rest.
     */
    public void appendChartData(List<Double> data, List<String> labelList) {
        values.addAll(data);
        labels.addAll(labelList);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barRects.clear();
        float labelHeight = labelPaint.getFontSpacing();
        // The axis sits one label line above the bottom padding, which leaves room for the labels
        // drawn beneath it.
        float axisY = getHeight() - bottomDrawPadding - labelHeight;
        canvas.drawLine(0, axisY, getWidth() - leftDrawPadding, axisY, linePaint);
        if (values.isEmpty()) {
            return;
        }
        // Nulls count as 0 and max starts at 0, so a list of only zero or negative values keeps
        // max at 0 and every bar flat instead of dividing by zero.
        double max = 0;
        for (Double value : values) {
            max = Math.max(max, value == null ? 0 : value);
        }
        // One line of number text is kept free above the tallest bar. For example, with
        // chartHeight 400, max 8 and a value of 2 at full progress, the bar is 2 / 8 * 400 = 100
        // pixels tall.
        float chartHeight = axisY - numberPaint.getFontSpacing();
        // Each value gets an equal slot, and its bar is half the slot wide and centred in it. With
        // 600 pixels and 4 values a slot is 150, so bar 1 is centred at 225 and spans 187.5 to
        // 262.5.
        float slot = (getWidth() - leftDrawPadding) / (float) values.size();
        float barWidth = slot / 2f;
        for (int i = 0; i < values.size(); i++) {
            double value = values.get(i) == null ? 0 : values.get(i);
            float height = max <= 0 ? 0 : (float) (value / max * chartHeight * progress);
            float centerX = slot * i + slot / 2f;
            RectF rect = new RectF(centerX - barWidth / 2f, axisY - height, centerX + barWidth / 2f, axisY);
            barRects.add(rect);
            canvas.drawRect(rect, barPaint);
            if (showNumber) {
                // The value's baseline is raised by the font descent so the text ends just above
                // the top of the bar.
                canvas.drawText(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString(),
                        centerX, rect.top - numberPaint.descent(), numberPaint);
            }
            if (i < labels.size()) {
                canvas.drawText(labels.get(i), centerX, axisY + labelHeight, labelPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN only when a listener is set is what lets this view receive the
        // later ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return listener != null;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // Only the x coordinate is tested, so a tap anywhere in a bar's column counts, even
            // for a zero-height bar; the listener gets the bar's top middle.
            for (int i = 0; i < barRects.size(); i++) {
                RectF rect = barRects.get(i);
                if (event.getX() >= rect.left && event.getX() <= rect.right) {
                    listener.onItemClick(i, rect.centerX(), rect.top);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
