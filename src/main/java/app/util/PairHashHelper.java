/*
 * Combines two possibly null objects into one hash that depends on their order.
 */
package app.util;

import java.util.Objects;

public final class PairHashHelper {

    public static int hash(final Object obj1, final Object obj2) {
        return 31 * Objects.hashCode(obj1) + Objects.hashCode(obj2);
    }
}
