/*
 * A standalone tab adapter with its own titles, listener and OnTabClickListener interface. It
 * draws a fixed 12 dp by 3 dp indicator line moved vertically by a 4 dp offset. Its
 * ScaleTransitionPagerTitleView titles are 15 sp, with colours read from the context the navigator
 * passes in.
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

public class ScaleOffsetTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    public List<String> titles;
    public OnTabClickListener listener;

    public ScaleOffsetTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs; otherwise there is one tab per entry, duplicates included.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(SizeUtils.dp2px(3F));
        linePagerIndicator.setLineWidth(SizeUtils.dp2px(12F));
        linePagerIndicator.setRoundRadius(SizeUtils.dp2px(1F));
        // The offset is converted from dp to pixels like the line sizes above.
        linePagerIndicator.setYOffset(SizeUtils.dp2px(4F));
        linePagerIndicator.setColors(ContextCompat.getColor(this.context, R.color.color_0784FF));
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        // Unlike getIndicator, this resolves colours from the method's context argument rather
        // than the stored field.
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_B6B8C7));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_0784FF));
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTabClick(position);
            }
        });
        return simplePagerTitleView;
    }

    /**
     * Same shape as ScaleTabAdapter.OnTabClickListener but a distinct type, so a listener for one
     * cannot be passed to the other.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
