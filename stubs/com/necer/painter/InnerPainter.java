// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// the default painter: the day number, a filled circle on the checked day, a ring on today, and
// a point under each day of the point list ("yyyy-MM-dd" dates). Days outside the month are pale.
package com.necer.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InnerPainter implements CalendarPainter {

    private final View calendar;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<LocalDate> points = new HashSet<>();
    private final float density;
    private static final int textColor = 0xFF333333;
    private static final int checkedColor = 0xFF0E6EF5;
    private static final int pointColor = 0xFFFF5B5B;

    public InnerPainter(View calendar) {
        this.calendar = calendar;
        Context context = calendar.getContext();
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
    }

    /** Marks the given days ("yyyy-MM-dd"; a longer string is cut to its first 10 characters). */
    public void setPointList(List<String> list) {
        points.clear();
        for (String value : list) {
            if (value == null || value.length() < 10) {
                continue;
            }
            try {
                points.add(LocalDate.parse(value.substring(0, 10)));
            } catch (DateTimeParseException ignored) {
                // not a date: nothing to mark
            }
        }
        calendar.invalidate();
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean inMonth, boolean isToday, boolean isChecked) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float radius = Math.min(rect.width(), rect.height()) * 0.38f;
        int alpha = inMonth ? 255 : 80;
        if (isChecked) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(checkedColor);
            shapePaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, shapePaint);
        } else if (isToday) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(density);
            shapePaint.setColor(checkedColor);
            shapePaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, shapePaint);
        }
        textPaint.setColor(isChecked ? 0xFFFFFFFF : (isToday ? checkedColor : textColor));
        textPaint.setAlpha(alpha);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        if (points.contains(date)) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(isChecked ? 0xFFFFFFFF : pointColor);
            shapePaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy + radius * 0.7f, 2 * density, shapePaint);
        }
    }
}
