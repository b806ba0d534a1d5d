/*
 * A ScaleTabAdapter variant that supplies no indicator and builds QualityPhotoTitleView titles at
 * size 12. Normal and selected text take app colour resources, and a tap passes the tab's position
 * to the inherited listener.
 */
package app.tabs;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.QualityPhotoTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class QualityTabAdapter extends ScaleTabAdapter {

    public QualityTabAdapter(Context context, List<String> titles, OnTabClickListener listener) {
        super(context, titles, listener);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator is drawn: the title view marks the selected tab (its colours set below).
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        QualityPhotoTitleView simplePagerTitleView = new QualityPhotoTitleView(context);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.text_494D61));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.white));
        simplePagerTitleView.setTextSize(12);
        // position must index into titles, otherwise get throws.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener((v) -> onTabClicked(position, v));
        return simplePagerTitleView;
    }

    /**
     * v is ignored; the helper only forwards position.
     */
    private void onTabClicked(final int position, View v) {
        listener.onTabClick(position);
    }
}
