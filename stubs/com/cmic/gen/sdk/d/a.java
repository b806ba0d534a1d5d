// Stand-in for the China Mobile one-click login SDK's event log (com.cmic.gen.sdk.d.a, vendor name).
package com.cmic.gen.sdk.d;

import android.util.Log;

public final class a {
    private a() {
    }

    public static void a(String event) {
        Log.i("GenAuthn", "event " + event);
    }
}
