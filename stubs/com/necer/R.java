// Stand-in for NCalendar (com.necer.ncalendar / io.github.yannecer:ncalendar, not served by the registry):
// its R class. In an Android build a library R carries the same ids as the app's merged R; the
// app R pins string/app_name at 0x7f1200a3, so this constant holds that value.
package com.necer;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f1200a3;
    }
}
