// Stand-in for the China Mobile one-click login SDK's id maker (com.cmic.gen.sdk.e.q, vendor name).
package com.cmic.gen.sdk.e;

import java.util.UUID;

public final class q {
    private q() {
    }

    /** A new trace id. */
    public static String c() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
