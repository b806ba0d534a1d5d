// Stand-in for the R class of hjq ShapeView (com.github.getActivity:ShapeView, not served by the
// registry). In an Android build a library R carries the same ids as the app's merged R; the app R
// pins id/line at 0x7f0902c6, so this constant holds that value.
package com.hjq.shape;

public final class R {

    public static final class id {
        public static final int line = 0x7f0902c6;
    }
}
