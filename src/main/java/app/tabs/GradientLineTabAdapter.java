/*
 * A ScaleTabAdapter variant with a fixed 12 dp by 3 dp indicator given two colour resources. Its
 * ColorTransitionPagerTitleView titles use the same hex value for normal and selected text, so the
 * title colour does not change on selection and only the indicator marks it.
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

public class GradientLineTabAdapter extends ScaleTabAdapter {

    public GradientLineTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        super(context, titles, listener);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(SizeUtils.dp2px(3F));
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(12F));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(2F));
        // With two colours, the library's LinePagerIndicator picks one by tab position in turn and
        // blends them while scrolling, so tab 0 uses the first, tab 1 the second and tab 2 the
        // first again.
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.color_45A3FF),
                ContextCompat.getColor(this.context, R.color.color_0784FF));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.parseColor("#191D3A"));
        simplePagerTitleView.setTextSize(15);
        simplePagerTitleView.setSelectedColor(Color.parseColor("#191D3A"));
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same job as the lambdas in the sibling adapters, reporting the captured
                // position to the inherited listener.
                listener.onTabClick(position);
            }
        });
        return simplePagerTitleView;
    }
}
