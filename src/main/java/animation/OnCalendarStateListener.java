/*
 * Callback that receives the calendar's new state whenever it changes.
 */
package animation;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateListener {

    void onCalendarStateChanged(CalendarState state);

}
