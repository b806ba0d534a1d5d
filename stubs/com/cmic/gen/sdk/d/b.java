// Stand-in for the China Mobile one-click login SDK's request timing record (com.cmic.gen.sdk.d.b, vendor name).
package com.cmic.gen.sdk.d;

public class b {
    private final long startTime = System.currentTimeMillis();

    @Override
    public String toString() {
        return "started " + startTime;
    }
}
