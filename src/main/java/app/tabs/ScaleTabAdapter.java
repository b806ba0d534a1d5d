/*
 * The base tab adapter that most adapters in this package extend. It keeps the context, title list
 * and click listener in public fields and reports one tab per title. It builds a fixed 10 dp by 4
 * dp indicator line and 17 sp ScaleTransitionPagerTitleView titles. Subclasses reuse the fields,
 * getCount and OnTabClickListener while overriding the indicator and title view.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Color;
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

public class ScaleTabAdapter extends CommonNavigatorAdapter {
    /**
     * Used to resolve colour resources in getIndicator here and in subclasses; the views
     * themselves are built from the context argument the navigator passes.
     */
    public Context context;
    public List<String> titles;
    public OnTabClickListener listener;

    public ScaleTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs instead of throwing.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(SizeUtils.dp2px(4F));
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(10F));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(2F));
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.colorTitleBar));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.parseColor("#adb4bd"));
        simplePagerTitleView.setSelectedColor(Color.BLACK);
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener must be set before a tab is tapped, or this call throws
                // NullPointerException.
                listener.onTabClick(position);
            }
        });
        return simplePagerTitleView;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Returns the stored list itself, which the constructor also kept without copying, so changes
     * through it alter what getCount and getTitleView see.
     */
    public List<String> getTitles() {
        return this.titles;
    }
}
