// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// draws one day cell of the month grid.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.time.LocalDate;

public interface CalendarPainter {

    /**
     * @param inMonth  whether the day belongs to the month shown (the grid also shows the days of
     *                 the neighbouring months that fill its first and last week)
     */
    void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean inMonth, boolean isToday, boolean isChecked);
}
