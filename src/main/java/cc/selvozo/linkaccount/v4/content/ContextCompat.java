package cc.selvozo.linkaccount.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The SDK's copy of the support library's ContextCompat: resource lookups that work on every API
 * level. Hands on to AndroidX.
 */
public final class ContextCompat {

    private ContextCompat() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
