/*
 * Hosts a BaseChart child that fills this frame inside margins, passes data and item click
 * listeners on to it, and draws an optional title above it. initAttributes reads colors, sizes,
 * paddings and the title from the barCharts styleable, builds the paints and adds the chart with
 * the same paddings. onMeasure caches the measured size, which dispatchDraw uses to center the
 * title.
 */
package com.lorrolio.uphoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrolio.uphoto.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistogramView extends FrameLayout {

    public int viewWidth;
    public int viewHeight;

    public Paint barPaint;
    public Paint textPaint;

    public BaseChart chart;

    /**
     * Holds the same list object that was passed to setData, after it has been cut to seven items.
     */
    public List<Double> values;

    public int barColor = Color.argb(255, 217, 217, 217);
    public int textColor = Color.argb(255, 217, 217, 217);
    /**
     * A default in pixels, replaced by the attribute value in initAttributes.
     */
    public int textSize = 42;

    public int labelTextSize = 20;
    public int labelColor;

    public String title;

    public int chartLeftPadding;
    public int chartBottomPadding;
    public int chartTopPadding;

    public HistogramView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HistogramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HistogramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public HistogramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Truncates instead of rounding; e.g. 1dp at density 2.75 gives 2 pixels.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Passes straight to the chart, without the seven-item cap that setData applies.
     */
    public void setChartData(List<Double> data, List<String> labels) {
        chart.setChartData(data, labels);
    }

    public void appendChartData(List<Double> data, List<String> labels) {
        chart.appendChartData(data, labels);
    }

    /**
     * Each paint built here is anti-aliased and uses the STROKE style.
     */
    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The chart child draws first, so the title is painted on top of it.
        super.dispatchDraw(canvas);

        if (title != null) {
            float titleW = textPaint.measureText(title);
            // The title is centered on the measured width, with its baseline textSize pixels above
            // chartTopPadding; e.g. a padding of 80 and a size of 42 put the baseline at y 38.
            canvas.drawText(title, viewWidth / 2f - titleW / 2f, chartTopPadding - textSize, textPaint);
        }

        canvas.translate(chartLeftPadding, viewHeight - chartBottomPadding);
    }

    @SuppressLint("CustomViewStyleable")
    public final void initAttributes(Context context, AttributeSet attrs) {
        values = new ArrayList<>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        barColor = typedArray.getColor(1, barColor);
        textColor = typedArray.getColor(13, Color.GRAY);
        // getDimension returns pixels, so the fallback 42 is also a pixel count.
        textSize = (int) typedArray.getDimension(14, 42);

        labelTextSize = (int) typedArray.getDimension(9, 20);
        labelColor = typedArray.getColor(8, Color.GRAY);

        chartLeftPadding = (int) typedArray.getDimension(10, 30);
        chartBottomPadding = (int) typedArray.getDimension(2, 20);
        chartTopPadding = (int) typedArray.getDimension(15, 80);
        title = typedArray.getString(12);

        typedArray.recycle();

        barPaint = createPaint();
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(dpToPx(context, 1));

        Paint labelPaint = createPaint();
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);

        textPaint = createPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // The chart receives the same AttributeSet, so it reads its own settings from this view's
        // XML element.
        chart = new BaseChart(context, attrs);
        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // chartLeftPadding is used for both side margins, and the top margin leaves room for the
        // title.
        params.setMargins(chartLeftPadding, chartTopPadding, chartLeftPadding, 0);
        chart.setLayoutParams(params);
        chart.setBottomDrawPadding(chartBottomPadding);
        chart.setLeftDrawPadding(chartLeftPadding);
        chart.setTopDrawPadding(chartTopPadding);
        addView(chart);
    }

    public void setData(List<Double> list, List<String> label, boolean isAnim) {
        // 最多显示7项
        if (list.size() > 7) {
            // Longer lists are cut in place through subList().clear(), so the caller's list must
            // be mutable and is changed; e.g. ten values keep the first seven. The labels are not
            // trimmed.
            list.subList(7, list.size()).clear();
        }
        values = list;
        checkMaxValue();
        chart.setData(list, label, isAnim);
    }

    public final void checkMaxValue() {
        if (values.size() > 0) {
            Collections.max(values);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the title position in dispatchDraw.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * 设置每次点击的对象
     *
     * @param onItemClickListener 每次点击的对象
     */
    public void setOnItemClick(BaseChart.OnRangeBarItemClickListener onItemClickListener) {
        chart.setOnRangeBarItemClickListener(onItemClickListener);
    }
}
