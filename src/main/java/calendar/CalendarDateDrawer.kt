/*
 * Contract for painting one calendar date into a RectF on a Canvas, split into background,
 * foreground, text and decoration calls.
 */
package calendar

import android.graphics.Canvas
import android.graphics.RectF

import java.time.LocalDate

interface CalendarDateDrawer {

    fun drawDateBackground(canvas: Canvas, rectF: RectF, localDate: LocalDate, checkedDateList: List<LocalDate>)

    fun drawDateForeground(canvas: Canvas, rectF: RectF, localDate: LocalDate, checkedDateList: List<LocalDate>)
    /**
     * The default does nothing, so implementers need not draw text.
     */
    fun drawDateText(canvas: Canvas, rectF: RectF, localDate: LocalDate) {}

    fun drawDateDecoration(canvas: Canvas, rectF: RectF, localDate: LocalDate, checkedDateList: List<LocalDate>)
}
