/*
 * Test screen on the ActivityTest01Binding layout that returns its mTitleBar as the title bar view
 * and loads no data.
 */
package com.lorrolio.uphoto.test;

import android.view.View;

import com.lorrolio.uphoto.databinding.ActivityTest01Binding;
import com.lorrolio.uphoto.ui.activity.BaseActivity;

public class TestActivity02 extends BaseActivity<ActivityTest01Binding> {

    @Override
    public View getTitleBarView() {
        return binding.mTitleBar;
    }

    @Override
    public void initData() {
    }
}
