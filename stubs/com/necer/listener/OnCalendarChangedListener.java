// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// told the year and month shown, and the checked day (null when none is checked), on every change.
package com.necer.listener;

import com.necer.enumeration.DateChangeBehavior;

import java.time.LocalDate;

public interface OnCalendarChangedListener {

    void onCalendarChange(int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior);
}
