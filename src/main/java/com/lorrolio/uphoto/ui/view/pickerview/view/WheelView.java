/*
 * A custom-drawn wheel that keeps a selected index plus a pixel offset, offsetY, that moves the
 * rows from their resting place. Touch moves and scroller steps both go through scrollByPixels.
 * That method moves whole rows into the index and keeps the offset within half a row. When a fling
 * or settle animation ends, computeScroll starts another settle if the offset is not yet zero;
 * otherwise it snaps the offset to zero and tells the listener the index. setCurrentItem moves the
 * wheel silently, so code that drives the wheel is not called back.
 */
package com.lorrolio.uphoto.ui.view.pickerview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.pickerview.interfaces.PickerViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the item in the middle, between the two divider lines, is the
 * selected one. Dragging or flinging turns the wheel; when it stops it snaps to the nearest item
 * and tells the listener. An optional label follows the selected item's text (e.g. "年").
 */
public class WheelView extends View {

    /** Told when the wheel comes to rest on an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Sets the measured height in rows; drawing covers one extra row on each side so rows sliding
     * in at the edges appear.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Held as Object so both PickerViewItem instances and plain values can be shown.
     */
    private final List<Object> items = new ArrayList<>();
    private float lineSpacingMultiplier;
    private int gravity;
    private String label;
    private int selectedIndex;
    /**
     * Shift of the selected row from the centre, in pixels; positive moves it down, and it stays
     * within plus or minus half a row.
     */
    private float offsetY;
    private float lastY;
    /**
     * Obtained when a gesture starts and recycled on up or cancel.
     */
    private android.view.VelocityTracker velocityTracker;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.pickerview);
        gravity = array.getInt(R.styleable.pickerview_wheelview_gravity, Gravity.CENTER);
        centerPaint.setColor(array.getColor(R.styleable.pickerview_wheelview_textColorCenter, 0xFF2A2A2A));
        outPaint.setColor(array.getColor(R.styleable.pickerview_wheelview_textColorOut, 0xFFA8A8A8));
        dividerPaint.setColor(array.getColor(R.styleable.pickerview_wheelview_dividerColor, 0xFFD5D5D5));
        // Unset, the divider is 1dp wide and the text is 18sp; rows outside the middle use 90% of
        // that size.
        dividerPaint.setStrokeWidth(array.getDimension(R.styleable.pickerview_wheelview_dividerWidth, density));
        float textSize = array.getDimension(R.styleable.pickerview_wheelview_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        lineSpacingMultiplier = array.getFloat(R.styleable.pickerview_wheelview_lineSpacingMultiplier, 1.6f);
        array.recycle();
        centerPaint.setTextSize(textSize);
        outPaint.setTextSize(textSize * 0.9f);
        scroller = new OverScroller(context);
    }

    /** Items are shown by their PickerViewItem text, or else by toString(). */
    public void setItems(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        // Keeps the index if the new list still has it, else moves to the last item; an empty list
        // leaves index 0, which onDraw never draws.
        setCurrentItem(Math.min(selectedIndex, Math.max(0, items.size() - 1)));
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        // Stops any fling so computeScroll cannot move the wheel away again or report a stale
        // index.
        scroller.forceFinished(true);
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        offsetY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        // The row height feeds onMeasure, so a new layout pass is needed, not just a redraw.
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // For example, a font spacing of 50px times 1.6 gives 80px rows and a measured height of
        // 560px.
        return centerPaint.getFontSpacing() * lineSpacingMultiplier;
    }

    private String textAt(int index) {
        Object item = items.get(index);
        String text = item instanceof PickerViewItem ? ((PickerViewItem) item).getPickerViewText() : String.valueOf(item);
        // The label is added only to the selected row.
        return label == null || index != selectedIndex ? text : text + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, dividerPaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, dividerPaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * h + offsetY;
            // The centre paint goes to whichever row is within half a row of the middle, so during
            // a drag it moves to the row crossing the dividers.
            Paint paint = Math.abs(y - centerY) < h / 2f ? centerPaint : outPaint;
            String text = textAt(index);
            float width = paint.measureText(text);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                x = getWidth() - getPaddingRight() - width;
            } else {
                x = (getWidth() - width) / 2f;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so this shift puts the text's vertical middle on y.
            canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    /** Moves the wheel by dy pixels, carrying whole items over into the selected index. */
    private void scrollByPixels(float dy) {
        float h = itemHeight();
        offsetY += dy;
        // Dragging down (positive dy) brings earlier items into the middle. With 80px rows, an
        // offset of 30 plus dy 20 gives 50, past 40, so the offset becomes -30 and the index drops
        // by one.
        while (offsetY > h / 2f && selectedIndex > 0) {
            offsetY -= h;
            selectedIndex--;
        }
        while (offsetY < -h / 2f && selectedIndex < items.size() - 1) {
            offsetY += h;
            selectedIndex++;
        }
        // Past either end the wheel only gives way by half an item.
        offsetY = Math.max(-h / 2f, Math.min(h / 2f, offsetY));
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollByPixels(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; its sign matches dy in scrollByPixels.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                flingOrSettle(velocity);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Scroller positions count from 0 at each start, so only the change since the last frame is
     * passed on.
     */
    private int lastScrollerY;

    private void flingOrSettle(int velocity) {
        lastScrollerY = 0;
        // Above 300 px/s the wheel flings with very wide limits, and scrollByPixels stops it at
        // the list ends. A slower release animates the offset back to zero over 200ms.
        if (Math.abs(velocity) > 300) {
            scroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
        } else {
            scroller.startScroll(0, 0, 0, Math.round(-offsetY), 200);
        }
        // Starts the frame loop that calls computeScroll.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        scrollByPixels(y - lastScrollerY);
        lastScrollerY = y;
        if (scroller.isFinished()) {
            // A fling usually stops part way through a row, so a second short settle brings the
            // offset to zero.
            if (Math.abs(offsetY) > 0.5f) {
                lastScrollerY = 0;
                scroller.startScroll(0, 0, 0, Math.round(-offsetY), 150);
            } else {
                offsetY = 0;
                // Every settle ends here, so the listener is told even when the index did not
                // change, for example after a tap.
                if (listener != null) {
                    listener.onItemSelected(selectedIndex);
                }
            }
        }
        // Keeps frames coming until a call finds the scroller no longer running.
        postInvalidateOnAnimation();
    }
}
