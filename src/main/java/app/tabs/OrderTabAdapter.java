/*
 * Tab adapter for the order screens that builds colored title views in text size 13 and supplies
 * no indicator. Each title view passes its index, through a click lambda, to the listener that the
 * constructor hands to ScaleTabAdapter.
 */
package app.tabs;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.OrderListSimplePagerTitleView;

import java.util.List;

/**
 * 订单模块的 Tab 适配器
 */
public class OrderTabAdapter extends ScaleTabAdapter {
    public OrderTabAdapter(Context mContext, List<String> mDataList,
                           ScaleTabAdapter.OnTabClickListener onTabClickListener) {
        super(mContext, mDataList, onTabClickListener);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null means no indicator object is built for these tabs.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Builds one title view per tab; index must lie within titles or get throws
        // IndexOutOfBoundsException.
        OrderListSimplePagerTitleView simplePagerTitleView = new OrderListSimplePagerTitleView(context);
        // Colors are resolved through the adapter's context field, not through the context
        // parameter; the parameter is used only to create the view.
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_5D6574));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_0E6EF5));
        simplePagerTitleView.setTextSize(13);
        simplePagerTitleView.setText(titles.get(index));
        // The lambda captures index, so each view reports its own position when clicked.
        simplePagerTitleView.setOnClickListener(v -> {
            onTabClick(index, v);
        });
        return simplePagerTitleView;
    }

    /**
     * listener must be non-null by the first click, or this throws.
     */
    private void onTabClick(int index, View v) {
        listener.onTabClick(index);
    }
}
