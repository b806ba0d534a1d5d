/*
 * A ScaleTabAdapter variant that supplies no indicator and builds LiveListSimplePagerTitleView
 * titles at text size 13 with app colour resources; a tap passes the tab's position to the
 * inherited listener.
 */
package app.tabs;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.LiveListSimplePagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class LiveListTabAdapter extends ScaleTabAdapter {

    public LiveListTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        super(context, titles, listener);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // With null, no indicator line is supplied, so the selection has to show through the title
        // view.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        LiveListSimplePagerTitleView simplePagerTitleView = new LiveListSimplePagerTitleView(context);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_5D6574));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_0E6EF5));
        simplePagerTitleView.setTextSize(13);
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener((v) -> onTabClicked(position, v));
        return simplePagerTitleView;
    }

    /**
     * Public and final, unlike the private helper in sibling adapters, so other code can trigger
     * the same listener call; v is ignored.
     */
    public final void onTabClicked(final int position, View v) {
        listener.onTabClick(position);
    }
}
