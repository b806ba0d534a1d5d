package com.lorrolio.uphoto.ui.view;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * Title that shrinks to minScale when its page leaves and grows back to full size as it enters,
 * blending its color between the normal and selected colors while the pager scrolls.
 */
public class ScaleTransitionPagerTitleView extends XSimplePagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
        float scale = minScale + (1f - minScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
        float scale = 1f + (minScale - 1f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
