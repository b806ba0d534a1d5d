/*
 * Reuses ScaleTabAdapter's titles, count and listener, but supplies a fixed-size indicator line
 * coloured from R.color.transparent and ScaleTransitionPagerTitleView titles with a min scale of
 * 1, top and horizontal-centre gravity, and app colour resources. Each title's click hands its
 * position straight to the listener.
 */
package app.tabs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class CenteredScaleTabAdapter extends ScaleTabAdapter {
    public CenteredScaleTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        super(context, titles, listener);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Colours come from the adapter's stored context, while the view itself is built from the
        // context the navigator passes in.
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // dp2px turns each dp size into pixels for the current screen; with MODE_EXACTLY the line
        // is the fixed 12 dp wide, not the title's width.
        linePagerIndicator.setLineHeight(SizeUtils.dp2px(3F));
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(12F));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(2F));
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.transparent));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setMinScale(1);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_5D6574));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_0E6EF5));
        simplePagerTitleView.setTextSize(15);
        // position must be a valid index into titles, or get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The lambda captures the final position, so a click reports the index this view was built
        // for.
        simplePagerTitleView.setOnClickListener((v) -> onTabClicked(position, v));
        return simplePagerTitleView;
    }

    private void onTabClicked(final int position, View v) {
        listener.onTabClick(position);
    }
}
