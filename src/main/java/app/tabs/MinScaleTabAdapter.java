/*
 * A standalone tab adapter, not derived from ScaleTabAdapter, whose extra setting is minScale,
 * passed to each ScaleTransitionPagerTitleView it builds. It draws a fixed 16 dp by 4 dp indicator
 * line and 17 sp titles. Clicks are reported through its own OnTabClickListener.
 */
package app.tabs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MinScaleTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public List<String> titles;
    /**
     * 最小缩放比例 默认 1
     */
    public float minScale = 1;

    public OnTabClickListener listener;

    public MinScaleTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * Same as the three-argument constructor but also sets minScale; the value is stored without
     * any range check.
     */
    public MinScaleTabAdapter(Context context, List<String> titles, float scale, OnTabClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.minScale = scale;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(SizeUtils.dp2px(4F));
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(16F));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(2F));
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.color_0E6EF5));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        // Passes the current minScale to this view.
        simplePagerTitleView.setMinScale(minScale);
        // Here the colours come from the context argument, while getIndicator reads its colour
        // from the stored context.
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_5D6574));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_title));
        simplePagerTitleView.setText(titles.get(position));
        // Names the unit explicitly; the one-argument setTextSize used in other adapters is also
        // read as sp by TextView.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        simplePagerTitleView.setOnClickListener((v) -> onTabClicked(position, v));
        return simplePagerTitleView;
    }

    /**
     * v is not used; only position reaches listener.
     */
    private void onTabClicked(final int position, View v) {
        listener.onTabClick(position);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
