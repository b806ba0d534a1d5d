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

    /**
     * The background is set after the base call.
     */
    @Override
    public void a(int index, int totalCount) {
        super.a(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_blue_13);
    }

    /**
     * The background is set after the base call; the two overrides switch between these shapes.
     */
    @Override
    public void c(int index, int totalCount) {
        super.c(index, totalCount);
        setBackgroundResource(R.drawable.shape_rectangle_white_13);
    }
}
