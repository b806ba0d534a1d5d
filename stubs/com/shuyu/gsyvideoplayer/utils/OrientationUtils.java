// Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer / io.github.carguo:gsyvideoplayer, not served by the registry):
// tracks the screen orientation of the activity that shows a player.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        this.activity = activity;
    }

    /** The activity's requested orientation: 0 (SCREEN_ORIENTATION_LANDSCAPE) while full screen. */
    public int getScreenType() {
        int orientation = activity.getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : orientation;
    }
}
