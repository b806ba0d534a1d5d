// Stand-in for arc-fast immersive (com.arc.fast.immersive, JitPack only, not served by the registry):
// a DialogFragment that shows the layout of getLayoutId() in a window laid out by
// getImmersiveConfig(): transparent window background, the config's gravity, size, dim and
// animation, and a transparent navigation bar.
package com.arc.fast.immersive;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class ImmersiveDialog extends DialogFragment {

    /** The dialog's content layout. */
    public abstract int getLayoutId();

    /** The window layout; a bottom dialog unless overridden. */
    public ImmersiveDialogConfig getImmersiveConfig() {
        return ImmersiveDialogConfig.createBottomDialogConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        ImmersiveDialogConfig config = getImmersiveConfig();
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = config.gravity;
        params.width = config.width;
        params.height = config.height;
        params.dimAmount = config.dimAmount;
        params.windowAnimations = config.windowAnimations;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (config.transparentNavigationBar) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
