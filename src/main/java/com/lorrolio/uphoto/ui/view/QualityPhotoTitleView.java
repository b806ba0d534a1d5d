package com.lorrolio.uphoto.ui.view;

import android.content.Context;

import com.lorrolio.uphoto.R;

/**
 * Title of the quality photo tabs. They have no indicator: the selected title's white text sits on
 * a blue pill, the others show their normal text color on the page's background.
 */
public class QualityPhotoTitleView extends XSimplePagerTitleView {

    public QualityPhotoTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_blue_15_2);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackground(null);
    }
}
