// Stand-in for arc-fast immersive (com.arc.fast.immersive, JitPack only, not served by the registry):
// how an ImmersiveDialog's window is laid out: gravity, size, dim, the window animation, whether a
// touch outside cancels it, and whether the navigation bar is transparent.
package com.arc.fast.immersive;

import android.view.Gravity;
import android.view.ViewGroup;

public class ImmersiveDialogConfig {

    public int gravity = Gravity.CENTER;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public float dimAmount = 0.5f;
    public boolean canceledOnTouchOutside = true;
    public int windowAnimations = android.R.style.Animation_Dialog;
    public boolean transparentNavigationBar = true;

    /** A dialog at the bottom of the screen, full width, as tall as its content. */
    public static ImmersiveDialogConfig createBottomDialogConfig() {
        ImmersiveDialogConfig config = new ImmersiveDialogConfig();
        config.gravity = Gravity.BOTTOM;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.windowAnimations = android.R.style.Animation_InputMethod;
        return config;
    }
}
