/*
 * Title view for a pager indicator. Its selection callbacks first run the library's own handling
 * and then swap the background: the blue rectangle drawable when its tab is selected, and the
 * white one when it is deselected.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;

import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 直播列表切换按钮
 */
public class LiveListSimplePagerTitleView extends SimplePagerTitleView {
    public LiveListSimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_blue_13);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_white_13);
    }
}
