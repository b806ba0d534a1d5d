// Stand-in for the China Mobile one-click login SDK's listener table (com.cmic.gen.sdk.e.e, vendor name): the token
// listener of each request, by trace id.
package com.cmic.gen.sdk.e;

import com.cmic.gen.sdk.auth.GenTokenListener;

import java.util.concurrent.ConcurrentHashMap;

public final class e {
    private static final ConcurrentHashMap<String, GenTokenListener> listeners = new ConcurrentHashMap<>();

    private e() {
    }

    public static void a(String traceId, GenTokenListener listener) {
        if (traceId != null && listener != null) listeners.put(traceId, listener);
    }

    /** The listener of the request, or null. */
    public static GenTokenListener c(String traceId) {
        return traceId == null ? null : listeners.get(traceId);
    }

    /** Takes the listener of the request out of the table. */
    public static GenTokenListener d(String traceId) {
        return traceId == null ? null : listeners.remove(traceId);
    }
}
