/*
 * A ScaleTabAdapter variant whose title text size and indicator line width can be set per
 * instance, with ColorTransitionPagerTitleView titles and a two-colour fixed-width indicator.
 * Three constructors cover the defaults (16 and 12), a custom size or a custom width; none of them
 * sets both.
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

public class TextSizeTabAdapter extends ScaleTabAdapter {
    public float textSize = 16;
    /**
     * In dp; getIndicator converts it with dp2px each time it builds the indicator.
     */
    public int lineWidth = 12;

    public TextSizeTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        super(context, titles, listener);
    }

    /**
     * Chosen for a float argument: new TextSizeTabAdapter(ctx, titles, 14f, l) sets textSize to
     * 14.
     */
    public TextSizeTabAdapter(Context context, List<String> titles, float titleSize, OnTabClickListener listener) {
        super(context, titles, listener);
        this.textSize = titleSize;
    }

    /**
     * Chosen for an int argument, since int is the more specific match: passing 14 without f sets
     * lineWidth to 14 dp and leaves textSize at 16.
     */
    public TextSizeTabAdapter(Context context, List<String> titles, int lineWidth, OnTabClickListener listener) {
        super(context, titles, listener);
        this.lineWidth = lineWidth;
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
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(lineWidth));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(2F));
        // As in GradientLineTabAdapter, the line alternates between these two colours by tab
        // position and blends them while scrolling.
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.color_45A3FF),
                ContextCompat.getColor(this.context, R.color.color_0784FF));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setNormalColor(Color.parseColor("#9098a8"));
        // The one-argument setTextSize reads textSize as sp.
        simplePagerTitleView.setTextSize(textSize);
        simplePagerTitleView.setSelectedColor(Color.parseColor("#212832"));
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTabClick(position);
            }
        });
        return simplePagerTitleView;
    }
}
