// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// whether the calendar shows a whole month or one week.
package com.necer.enumeration;

public enum CalendarState {
    MONTH,
    WEEK
}
