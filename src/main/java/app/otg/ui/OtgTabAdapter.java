/*
 * Feeds a MagicIndicator CommonNavigator with one tab per String[] in tabItems, showing element 0
 * in the number label and element 1 in the name label of an inflated layout. The navigator takes
 * the tab total from getCount, builds each title through getTitleView and takes the underline from
 * getIndicator. A click on a title forwards its index to the listener. The public fields are read
 * at call time, so replacing tabItems changes later counts and titles.
 */
package app.otg.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class OtgTabAdapter extends  CommonNavigatorAdapter {

    public List<String[]> tabItems;
    public OnTabClickListener listener;
    public Context context;

    public OtgTabAdapter(Context context,List<String[]> tabItems,  OnTabClickListener listener) {
        this.context = context;
        this.tabItems = tabItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs rather than throwing.
        return tabItems == null ? 0 : tabItems.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 12dp width set below instead of matching the
        // title width; the line is 3dp high with a 1dp corner radius.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(SizeUtils.dp2px(3));
        indicator.setLineWidth(SizeUtils.dp2px(12));
        indicator.setRoundRadius(SizeUtils.dp2px(1));
        // The color is resolved through the adapter's stored context, not the context argument.
        indicator.setColors(ContextCompat.getColor(this.context,R.color.color_45A3FF));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CommonPagerTitleView commonTitleView = new CommonPagerTitleView(context);
        commonTitleView.setContentView(R.layout.layout_otg_tab);
        TextView numView = (TextView) commonTitleView.findViewById(R.id.tv_lab_num);
        TextView nameView = (TextView) commonTitleView.findViewById(R.id.tv_lab_name);
        // Each array needs at least two entries; a shorter one throws
        // ArrayIndexOutOfBoundsException when its tab is built.
        numView.setText(tabItems.get(index)[0]);
        nameView.setText(tabItems.get(index)[1]);

        commonTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured per title view, so each click reports its own tab; listener
                // must be non-null by the time any tab is clicked.
                listener.onTabClick(index);
            }
        });

        return commonTitleView;
    }

    /**
     * The owner implements this to react to a tab click; pos is the tapped tab's index in
     * tabItems.
     */
    public  interface OnTabClickListener {
        void onTabClick(int pos);
    }


}
