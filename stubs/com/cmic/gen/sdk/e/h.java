// Stand-in for the China Mobile one-click login SDK's pre-fetch cache (com.cmic.gen.sdk.e.h, vendor name): the number
// script a successful pre-fetch leaves for the login that follows; no pre-fetch succeeds on this machine.
package com.cmic.gen.sdk.e;

import android.content.Context;

public final class h {
    private static volatile String phoneScript;

    private h() {
    }

    /** The cached number script, or null when no pre-fetch has succeeded. */
    public static String a(Context context) {
        return phoneScript;
    }

    /** The cached script is being used; with clear it is dropped. */
    public static void a(boolean clear, boolean keepTimestamp) {
        if (clear) phoneScript = null;
    }
}
