/*
 * Supplies a view built from a Context, plus placement hints; unless overridden, margins and
 * offsets are zero and gravity is centered.
 */
package app.camera.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public interface ViewProvider<V extends View> {
    V createView(Context context);

    default float getHorizontalMargin() {
        return 0;
    }

    default float getVerticalMargin() {
        return 0;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }

    default int getGravity() {
        return Gravity.CENTER;
    }
}
