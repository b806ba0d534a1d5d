package com.lorrolio.uphoto.ui.view;

import android.content.Context;

import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UseFilterSimplePagerTitleView extends SimplePagerTitleView {
    public UseFilterSimplePagerTitleView(Context context) {
        super(context);
    }

    /**
     * The background is set after super.onSelected(), so this drawable is the one left in place.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_blue_13);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // The background is set after super.onDeselected(), so this drawable is the one left in place.
        super.onDeselected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_gray_14);
    }
}
