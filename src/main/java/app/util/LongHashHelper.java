/*
 * Combines a long and a possibly null object into one hash.
 */
package app.util;

import java.util.Objects;

public final class LongHashHelper {

    public static int hash(final long l, final Object o) {
        return 31 * Long.hashCode(l) + Objects.hashCode(o);
    }
}
