/*
 * Builds tabs from string pairs instead of single titles. Each tab inflates
 * R.layout.layout_otg_tab into a CommonPagerTitleView and fills its two TextViews from one
 * String[] entry. A 12 dp fixed-width indicator line goes with them, and a tap reports the tab's
 * position through this adapter's own OnTabClickListener.
 */
package app.tabs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class LabelTabAdapter extends CommonNavigatorAdapter {
    public Context context;
    /**
     * Each entry needs at least two elements: index 0 goes to tv_lab_num and index 1 to
     * tv_lab_name. A shorter array throws ArrayIndexOutOfBoundsException when its tab is built.
     */
    public List<String[]> labels;
    public OnTabClickListener listener;

    public LabelTabAdapter(Context context, List<String[]> labels, OnTabClickListener listener) {
        this.context = context;
        this.labels = labels;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs; otherwise there is one tab per array.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(SizeUtils.dp2px(3F));
        indicator.setLineWidth(SizeUtils.dp2px(12F));
        indicator.setRoundRadius(SizeUtils.dp2px(1F));
        indicator.setColors(ContextCompat.getColor(this.context, R.color.color_45A3FF));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

        // load custom layout
        commonPagerTitleView.setContentView(R.layout.layout_otg_tab);
        // findViewById returns null if the layout lacks these ids, and the setText calls below
        // would then throw.
        TextView tvNum = commonPagerTitleView.findViewById(R.id.tv_lab_num);
        TextView tvName = commonPagerTitleView.findViewById(R.id.tv_lab_name);
        tvNum.setText(labels.get(position)[0]);
        tvName.setText(labels.get(position)[1]);

        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTabClick(position);
            }
        });
        return commonPagerTitleView;
    }

    /**
     * A separate type from ScaleTabAdapter.OnTabClickListener despite the identical method, so a
     * listener written for one adapter family cannot be passed to the other.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
