/*
 * Converts raw device orientation degrees from the platform orientation listener into the nearest
 * of four quarter-turn angles. The result is stored in a field on each sensor callback, and
 * callers read it through getAngle.
 */
package com.luck.lib.camerax.listener;

import android.content.Context;
import android.view.OrientationEventListener;

import com.luck.lib.camerax.utils.CameraLog;

public class XOrientationListener extends OrientationEventListener {
    private int angle=0;
    public XOrientationListener(Context context) {
        super(context);
    }

    public XOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    public int getAngle() {
        return angle;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        //角度变化
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            CameraLog.w("手机平放");
        }
        // Unknown orientation (-1) and the exact boundaries 45, 135, 225 and 315 match no branch,
        // so the previous angle is kept; for example, 100 gives 90.
        if ((orientation >= 0 && orientation < 45) || orientation > 315) {
            angle=0;
        } else {
            if (orientation > 45 && orientation < 135) {
                angle=90;
            } else {
                if (orientation > 135 && orientation < 225) {
                    angle=180;
                } else {
                    if (orientation > 225 && orientation < 315) {
                        angle=270;
                    }
                }
            }
        }
    }

}
