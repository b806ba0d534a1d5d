package app.util;

/**
 * Builds a toString() text of the form ClassName[field=value, ...].
 * @see Object#toString()
 */
public final class ObjectStringFormatter {

    /**
     * Values pair with field names by index, so underline needs at least as many entries as
     * fields. For example, values {1, "a"} with "x;y" on Point give Point[x=1, y=a].
     */
    public static String format(final Object[] underline, final Class clz, final String fields) {
        // an empty field list gives no fields
        final String[] field = fields.isEmpty() ? new String[0] : fields.split(";");
        final StringBuilder text = new StringBuilder();
        text.append(clz.getSimpleName()).append("[");
        for (int i = 0; i < field.length; i++) {
            text.append(field[i]).append("=").append(underline[i]);
            if (i != field.length - 1) {
                text.append(", ");
            }
        }
        text.append("]");
        return text.toString();
    }
}
