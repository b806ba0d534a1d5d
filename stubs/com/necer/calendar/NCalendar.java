// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// a vertical layout whose first child is a month grid (weekday header and six weeks, Sunday first);
// the layout's own children follow below it. A tap checks a day (a day of the neighbouring month
// also turns the page), a horizontal fling turns to the previous or next month, jumpDate/toToday
// show and check a date. Every change is reported to the OnCalendarChangedListener.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.InnerPainter;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Unlike the library, which switches between month and week views and folds as the content below
 * it is dragged, this stub only shows the month grid above its children.
 */
public class NCalendar extends LinearLayout {

    private final MonthView monthView;
    private CalendarPainter calendarPainter;
    private OnCalendarChangedListener listener;
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;
    private YearMonth shownMonth = YearMonth.now();
    private LocalDate checkedDate;
    private boolean initialized;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new MonthView(context);
        calendarPainter = new InnerPainter(monthView);
        checkedDate = LocalDate.now();
        addView(monthView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
        if (checkModel == CheckModel.SINGLE_DEFAULT_UNCHECKED && !initialized) {
            checkedDate = null;
        }
        monthView.invalidate();
    }

    public CalendarPainter getCalendarPainter() {
        return calendarPainter;
    }

    /** Shows and checks the date given as "yyyy-MM-dd". */
    public void jumpDate(String formatDate) {
        showAndCheck(LocalDate.parse(formatDate), DateChangeBehavior.API);
    }

    public void toToday() {
        showAndCheck(LocalDate.now(), DateChangeBehavior.API);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            post(() -> notifyChange(DateChangeBehavior.INITIALIZE));
        }
    }

    private void showAndCheck(LocalDate date, DateChangeBehavior behavior) {
        shownMonth = YearMonth.from(date);
        checkedDate = date;
        monthView.invalidate();
        notifyChange(behavior);
    }

    private void turnPage(int months) {
        shownMonth = shownMonth.plusMonths(months);
        if (checkModel == CheckModel.SINGLE_DEFAULT_CHECKED) {
            LocalDate today = LocalDate.now();
            if (YearMonth.from(today).equals(shownMonth)) {
                checkedDate = today;
            } else {
                int day = checkedDate == null ? 1 : Math.min(checkedDate.getDayOfMonth(), shownMonth.lengthOfMonth());
                checkedDate = shownMonth.atDay(day);
            }
        }
        monthView.invalidate();
        notifyChange(DateChangeBehavior.PAGE);
    }

    private void notifyChange(DateChangeBehavior behavior) {
        if (listener == null) {
            return;
        }
        LocalDate date = checkedDate != null && YearMonth.from(checkedDate).equals(shownMonth) ? checkedDate : null;
        listener.onCalendarChange(shownMonth.getYear(), shownMonth.getMonthValue(), date, behavior);
    }

    /** The weekday header and the six weeks of the shown month. */
    private final class MonthView extends View {
        private final float headerHeight;
        private final float rowHeight;
        private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF cell = new RectF();
        private final GestureDetector detector;

        MonthView(Context context) {
            super(context);
            headerHeight = dp(32);
            rowHeight = dp(44);
            headerPaint.setTextAlign(Paint.Align.CENTER);
            headerPaint.setColor(0xFF999999);
            headerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    LocalDate date = dateAt(e.getX(), e.getY());
                    if (date == null) {
                        return false;
                    }
                    shownMonth = YearMonth.from(date);
                    checkedDate = date;
                    invalidate();
                    notifyChange(DateChangeBehavior.CLICK);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > dp(300)) {
                        // Here only a fling turns the page, and the grid does not follow the
                        // finger, whereas the library pages the months by swiping.
                        turnPage(velocityX < 0 ? 1 : -1);
                        return true;
                    }
                    return false;
                }
            });
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        /** The first day of the grid: the Sunday on or before the first of the month. */
        private LocalDate firstCell() {
            LocalDate first = shownMonth.atDay(1);
            // Weeks always start on Sunday here, whereas the library lets a layout attribute
            // choose another first day.
            return first.minusDays(first.getDayOfWeek().getValue() % 7);
        }

        private LocalDate dateAt(float x, float y) {
            if (y < headerHeight || getWidth() == 0) {
                return null;
            }
            int column = (int) (x / (getWidth() / 7f));
            int row = (int) ((y - headerHeight) / rowHeight);
            if (column < 0 || column > 6 || row < 0 || row > 5) {
                return null;
            }
            return firstCell().plusDays(row * 7L + column);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (headerHeight + rowHeight * 6));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event) || super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            Paint.FontMetrics metrics = headerPaint.getFontMetrics();
            for (int i = 0; i < 7; i++) {
                DayOfWeek day = DayOfWeek.SUNDAY.plus(i);
                canvas.drawText(day.getDisplayName(TextStyle.NARROW, Locale.getDefault()), cellWidth * (i + 0.5f),
                        headerHeight / 2 - (metrics.ascent + metrics.descent) / 2, headerPaint);
            }
            LocalDate date = firstCell();
            LocalDate today = LocalDate.now();
            for (int row = 0; row < 6; row++) {
                for (int column = 0; column < 7; column++) {
                    cell.set(column * cellWidth, headerHeight + row * rowHeight,
                            (column + 1) * cellWidth, headerHeight + (row + 1) * rowHeight);
                    // Each cell gets one onDrawDay call with flags, whereas the library's painter
                    // has separate methods for today, for days of the shown month and for days of
                    // the neighbouring months.
                    calendarPainter.onDrawDay(canvas, cell, date, YearMonth.from(date).equals(shownMonth),
                            date.equals(today), date.equals(checkedDate));
                    date = date.plusDays(1);
                }
            }
        }
    }
}
