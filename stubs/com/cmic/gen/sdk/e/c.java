// Stand-in for the China Mobile one-click login SDK's trace values (com.cmic.gen.sdk.e.c, vendor name).
package com.cmic.gen.sdk.e;

import java.util.concurrent.ConcurrentHashMap;

public final class c {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    private c() {
    }

    public static void a(String key, String value) {
        if (key != null && value != null) values.put(key, value);
    }
}
