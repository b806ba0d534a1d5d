/*
 * Loads the anim_view_shake animation resource through the given context and starts it at once on
 * the passed view.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrolio.uphoto.R;

public class ViewShakeAnimator {
    public static void shakeView(Context context, View view) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.anim_view_shake);
        view.startAnimation(shake);
    }
}
