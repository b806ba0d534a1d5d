// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// what changed the calendar's date: the first display, a click on a day, a page (month) change,
// or a call such as jumpDate / toToday.
package com.necer.enumeration;

public enum DateChangeBehavior {
    INITIALIZE,
    CLICK,
    PAGE,
    API
}
