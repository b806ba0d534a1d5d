// Stand-in for XPopup (com.github.li-xiaojun:XPopup, not served by the registry): a drawer that
// slides in from the left or right edge (popupPosition) over a dimmed window, full height and
// popupWidth wide, holding the layout of getImplLayoutId().
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {

    protected FrameLayout drawerContentContainer;

    public DrawerPopupView(Context context) {
        super(context);
    }

    private boolean fromRight() {
        return popupInfo.popupPosition == PopupPosition.Right;
    }

    @Override
    protected void initPopupContent() {
        drawerContentContainer = new FrameLayout(getContext());
        // The drawer keeps its own touches, so only the dimmed area dismisses.
        drawerContentContainer.setClickable(true);
        int width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : LayoutParams.WRAP_CONTENT;
        addView(drawerContentContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT,
                fromRight() ? Gravity.END : Gravity.START));
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), drawerContentContainer, true);
        }
    }

    @Override
    protected void animateContent(boolean showing, Runnable endAction) {
        final View drawer = drawerContentContainer;
        drawer.post(() -> {
            float away = fromRight() ? drawer.getWidth() : -drawer.getWidth();
            if (showing) {
                drawer.setTranslationX(away);
            }
            drawer.animate().translationX(showing ? 0f : away).setDuration(ANIMATION_DURATION)
                    .withEndAction(endAction).start();
        });
    }
}
