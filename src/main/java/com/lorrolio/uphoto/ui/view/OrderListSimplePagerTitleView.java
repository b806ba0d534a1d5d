/*
 * Title view for a pager indicator. Its selection callbacks first run the library's own handling
 * and then swap the background: the second blue rectangle drawable when its tab is selected, and
 * the gray one when it is deselected.
 */
package com.lorrolio.uphoto.ui.view;

import android.content.Context;

import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 订单切换按钮
 */
public class OrderListSimplePagerTitleView extends SimplePagerTitleView {
    public OrderListSimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_blue_13_2);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_gray_13);
    }
}
