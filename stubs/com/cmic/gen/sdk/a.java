// Stand-in for the China Mobile one-click login SDK's request bundle (com.cmic.gen.sdk.a; the vendor jar's own short name):
// the parameters of one token request.
package com.cmic.gen.sdk;

import java.util.HashMap;
import java.util.Map;

import com.cmic.gen.sdk.d.b;

public class a {
    private final Map<String, Object> values;
    private b trace;

    public a(int capacity) {
        values = new HashMap<>(capacity);
    }

    public void a(String key, Object value) {
        values.put(key, value);
    }

    /** The request's timing record. */
    public void a(b trace) {
        this.trace = trace;
    }

    public String b(String key) {
        return b(key, null);
    }

    public String b(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int c(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public String toString() {
        return "a" + values + (trace == null ? "" : " " + trace);
    }
}
