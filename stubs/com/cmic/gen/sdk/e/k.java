// Stand-in for the China Mobile one-click login SDK's stored values (com.cmic.gen.sdk.e.k, vendor name), such as the
// masked number a pre-fetch stores; no pre-fetch succeeds on this machine, so every read gives the default.
package com.cmic.gen.sdk.e;

public final class k {
    private k() {
    }

    public static String b(String key, String defaultValue) {
        return defaultValue;
    }
}
