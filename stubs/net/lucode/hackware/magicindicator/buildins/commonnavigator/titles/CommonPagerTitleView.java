// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served by the registry):
// a title made of any content view (a layout of the app), centred in the title's cell.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(int layoutId) {
        View child = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(child, null);
    }

    public void setContentView(View contentView) {
        setContentView(contentView, null);
    }

    public void setContentView(View contentView, FrameLayout.LayoutParams lp) {
        removeAllViews();
        if (contentView != null) {
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
            addView(contentView, lp);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // This stub marks the view selected. The library instead forwards the call to an optional
        // title-change listener.
        setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * The library takes content bounds from an optional provider, or else the title's own bounds.
     * This stub measures its first child.
     */
    @Override
    public int getContentLeft() {
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        return content == this ? getLeft() : getLeft() + content.getLeft();
    }

    @Override
    public int getContentTop() {
        return getChildCount() > 0 ? getChildAt(0).getTop() : 0;
    }

    @Override
    public int getContentRight() {
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        return content == this ? getRight() : getLeft() + content.getRight();
    }

    @Override
    public int getContentBottom() {
        return getChildCount() > 0 ? getChildAt(0).getBottom() : getHeight();
    }
}
