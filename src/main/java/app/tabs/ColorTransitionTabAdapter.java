/*
 * A ScaleTabAdapter variant whose ColorTransitionPagerTitleView titles blend between two fixed hex
 * colours as the selection moves. Its indicator line uses MODE_WRAP_CONTENT, so the line's width
 * follows the title content instead of a set width. The titles list and click listener come from
 * the base class.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ColorTransitionTabAdapter extends ScaleTabAdapter {

    public ColorTransitionTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        super(context, titles, listener);
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs rather than an exception, the same as the inherited version.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        linePagerIndicator.setLineHeight(SizeUtils.dp2px(3F));
        // Moves the 3 dp line vertically by 4 dp, converted to pixels like the other sizes.
        linePagerIndicator.setYOffset(SizeUtils.dp2px(4F));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(2F));
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.colorTitleBar));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.parseColor("#9098a8"));
        simplePagerTitleView.setTextSize(15);
        simplePagerTitleView.setSelectedColor(Color.parseColor("#212832"));
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        // The click passes the captured position on, so listener must be non-null by the time a
        // tab is tapped.
        simplePagerTitleView.setOnClickListener((v) -> onTabClicked(position, v));
        return simplePagerTitleView;
    }

    private void onTabClicked(final int position, View v) {
        listener.onTabClick(position);
    }

}
