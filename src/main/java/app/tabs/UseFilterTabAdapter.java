/*
 * A ScaleTabAdapter variant with no indicator and UseFilterSimplePagerTitleView titles at size 14
 * using app colour resources; a title tap reports its position to the inherited listener.
 */
package app.tabs;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.UseFilterSimplePagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class UseFilterTabAdapter extends ScaleTabAdapter {

    public UseFilterTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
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
        UseFilterSimplePagerTitleView simplePagerTitleView = new UseFilterSimplePagerTitleView(context);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.text_B6B8C7));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_0784FF));
        simplePagerTitleView.setTextSize(14);
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener((v) -> onTabClicked(position, v));
        return simplePagerTitleView;
    }

    /**
     * v is ignored; only position reaches listener.
     */
    private void onTabClicked(final int position, View v) {
        listener.onTabClick(position);
    }
}
