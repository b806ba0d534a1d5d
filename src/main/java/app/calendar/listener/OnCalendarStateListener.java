/*
 * Single-method callback that receives the calendar's new CalendarState value.
 */
package app.calendar.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateListener {

    void onCalendarStateChanged(CalendarState state);

}
