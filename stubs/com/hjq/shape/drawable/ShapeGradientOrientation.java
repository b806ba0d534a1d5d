// Stand-in for hjq ShapeView (com.github.getActivity:ShapeView, not served by the registry):
// the direction a gradient fill runs in.
package com.hjq.shape.drawable;

import android.graphics.drawable.GradientDrawable;

public enum ShapeGradientOrientation {
    TOP_TO_BOTTOM(GradientDrawable.Orientation.TOP_BOTTOM),
    BOTTOM_TO_TOP(GradientDrawable.Orientation.BOTTOM_TOP),
    LEFT_TO_RIGHT(GradientDrawable.Orientation.LEFT_RIGHT),
    RIGHT_TO_LEFT(GradientDrawable.Orientation.RIGHT_LEFT),
    TOP_LEFT_TO_BOTTOM_RIGHT(GradientDrawable.Orientation.TL_BR),
    BOTTOM_RIGHT_TO_TOP_LEFT(GradientDrawable.Orientation.BR_TL),
    TOP_RIGHT_TO_BOTTOM_LEFT(GradientDrawable.Orientation.TR_BL),
    BOTTOM_LEFT_TO_TOP_RIGHT(GradientDrawable.Orientation.BL_TR);

    private final GradientDrawable.Orientation orientation;

    ShapeGradientOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }
}
