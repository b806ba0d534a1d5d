// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, not served by the registry): a seek
// bar with one thumb (single mode, the default) or two (range mode) over min..max. Dragging a thumb
// changes its value and reports it; setProgress sets it from code. Layout attributes are read by name
// when the app declares them: rsb_mode (1 single, 2 range), rsb_min, rsb_max, rsb_progress_color,
// rsb_progress_default_color. The track runs along the width (VerticalRangeSeekBar: the height).
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a flat track and plain circle thumbs; unlike the library, this stub ignores its other
 * attributes, such as steps, tick marks, thumb drawables and indicators.
 */
public class RangeSeekBar extends View {

    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    private int seekBarMode = SEEKBAR_MODE_SINGLE;
    /**
     * The range is fixed once the view is built, because this stub has no setRange, which the
     * library offers for changing min and max from code.
     */
    private float minValue = 0;
    private float maxValue = 100;
    private float leftValue;
    private float rightValue;
    private boolean draggingLeft = true;
    private OnRangeChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackWidth;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = dp(10);
        trackWidth = dp(3);
        trackPaint.setColor(0xFFD7D7D7);
        progressPaint.setColor(0xFF4BD962);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbPaint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray a;
            if ((a = attr(context, attrs, "rsb_mode")) != null) { seekBarMode = a.getInt(0, seekBarMode); a.recycle(); }
            if ((a = attr(context, attrs, "rsb_min")) != null) { minValue = a.getFloat(0, minValue); a.recycle(); }
            if ((a = attr(context, attrs, "rsb_max")) != null) { maxValue = a.getFloat(0, maxValue); a.recycle(); }
            if ((a = attr(context, attrs, "rsb_progress_color")) != null) { progressPaint.setColor(a.getColor(0, 0)); a.recycle(); }
            if ((a = attr(context, attrs, "rsb_progress_default_color")) != null) { trackPaint.setColor(a.getColor(0, 0)); a.recycle(); }
        }
        leftValue = minValue;
        rightValue = maxValue;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the (left) value; it is kept within min..max. */
    public void setProgress(float value) {
        setProgress(value, rightValue);
    }

    public void setProgress(float leftValue, float rightValue) {
        this.leftValue = clamp(leftValue);
        this.rightValue = seekBarMode == SEEKBAR_MODE_RANGE ? Math.max(this.leftValue, clamp(rightValue)) : clamp(rightValue);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    /** True when the track runs along the height, minimum at the bottom. */
    protected boolean isVertical() {
        return false;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float trackStart() {
        return thumbRadius + (isVertical() ? getPaddingBottom() : getPaddingLeft());
    }

    private float trackLength() {
        float size = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, size - 2 * thumbRadius);
    }

    /** Distance of a value from the track's start. */
    private float offsetOf(float value) {
        return maxValue == minValue ? 0 : (value - minValue) / (maxValue - minValue) * trackLength();
    }

    private float valueAt(MotionEvent event) {
        float along = isVertical() ? getHeight() - event.getY() : event.getX();
        float fraction = trackLength() == 0 ? 0 : (along - trackStart()) / trackLength();
        return clamp(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (thumbRadius * 2 + dp(4));
        int width = isVertical() ? resolveSize(thickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec)
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = isVertical() ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(thickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isVertical()) {
            // Drawn as a horizontal bar in a canvas turned a quarter, the minimum at the bottom.
            canvas.save();
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
            drawBar(canvas, getWidth());
            canvas.restore();
        } else {
            drawBar(canvas, getHeight());
        }
    }

    private void drawBar(Canvas canvas, int thickness) {
        float center = thickness / 2f;
        float start = trackStart();
        float end = start + trackLength();
        float half = trackWidth / 2;
        canvas.drawRoundRect(start, center - half, end, center + half, half, half, trackPaint);
        float from = seekBarMode == SEEKBAR_MODE_RANGE ? start + offsetOf(leftValue) : start;
        float to = start + offsetOf(seekBarMode == SEEKBAR_MODE_RANGE ? rightValue : leftValue);
        canvas.drawRoundRect(from, center - half, to, center + half, half, half, progressPaint);
        canvas.drawCircle(start + offsetOf(leftValue), center, thumbRadius, thumbPaint);
        if (seekBarMode == SEEKBAR_MODE_RANGE) {
            canvas.drawCircle(start + offsetOf(rightValue), center, thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingLeft = seekBarMode == SEEKBAR_MODE_SINGLE
                        || Math.abs(value - leftValue) <= Math.abs(value - rightValue);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                moveThumb(value);
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (draggingLeft) {
            // Here the thumbs may meet with no gap, whereas the library can keep them apart with
            // its rsb_min_interval attribute.
            leftValue = seekBarMode == SEEKBAR_MODE_RANGE ? Math.min(value, rightValue) : value;
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Reads one app (non-framework) attribute of the layout by name, or null when it is not set. */
    private static TypedArray attr(Context context, AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeNameResource(i);
            if (id != 0 && (id >>> 24) != 0x01 && name.equals(attrs.getAttributeName(i))) {
                return context.obtainStyledAttributes(attrs, new int[]{id});
            }
        }
        return null;
    }
}
