// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// how days are checked: SINGLE_DEFAULT_CHECKED checks a day in every month shown,
// SINGLE_DEFAULT_UNCHECKED checks a day only when it is picked (or jumped to).
package com.necer.enumeration;

public enum CheckModel {
    SINGLE_DEFAULT_CHECKED,
    SINGLE_DEFAULT_UNCHECKED
}
