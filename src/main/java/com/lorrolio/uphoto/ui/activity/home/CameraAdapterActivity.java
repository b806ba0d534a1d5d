/*
 * Shows two tabbed pages, OTG and FTP, each a browser fragment loading its own adaptation URL
 * inside a view pager with a tab strip on top. initData fills titles and fragments in matching
 * order and then builds the navigator, so index 0 is OTG and index 1 is FTP in both lists. Tab
 * taps go through switchPage, and ViewPagerHelper keeps the tab strip in step with swipes. When
 * the activity tracker holds an FtpUploadActivity, the FTP page is selected right after setup.
 */
package com.lorrolio.uphoto.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.databinding.ActivityCameraAdapterBinding;
import com.lorrolio.uphoto.http.ApiUrls;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.work.upload.FtpUploadActivity;
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter;
import com.lorrolio.uphoto.ui.fragment.browser.X5BrowserFragment;
import com.lorrolio.uphoto.utils.DeviceUtils;

import app.tabs.TextSizeTabAdapter;

import java.util.ArrayList;
import java.util.List;

import com.hjq.bar.OnTitleBarListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.media.ActivityTracker;

/**
 * 相机适配页面（OTG和FTP Tab切换）
 */
public class CameraAdapterActivity extends BaseActivity<ActivityCameraAdapterBinding> {

    /**
     * Parallel lists where title i labels fragment i. Both must be filled before initNavigator,
     * because the adapters built there read them.
     */
    public final List<String> titles = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();

    /**
     * Starting an activity from a non-Activity context, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK or Android throws, so the flag is added only in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CameraAdapterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View getTitleBarView() {
        return binding.mTitleBar;
    }

    @Override
    public void initData() {
        titles.add("OTG传输");
        titles.add("FTP传输");
        // No visibility listener is passed, so this page never gets the full-screen handling that
        // the connection guide page has.
        fragments.add(X5BrowserFragment.newInstance(ApiUrls.OTG_ADAPTATION_URL, null));
        fragments.add(X5BrowserFragment.newInstance(ApiUrls.FTP_ADAPTATION_URL, null));
        initNavigator();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        binding.mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        
        DeviceUtils.isAndroid16OrLater();
    }

    public final void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        // A limit of 3 is above the two pages, so both fragments stay alive and their pages are
        // not reloaded when switching tabs.
        binding.mViewpager.setOffscreenPageLimit(3);
        binding.mViewpager.setAdapter(new SmallFragmentsPagerAdapter(getSupportFragmentManager(),
                fragments, false));
        commonNavigator.setAdapter(new TextSizeTabAdapter(this, titles, position -> switchPage(position)));
        binding.mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the tab strip, so swiping moves
        // the highlighted tab without calling switchPage.
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewpager);

        // 检查是否需要直接跳转到FTP页面
        if (ActivityTracker.getInstance().containsActivity(FtpUploadActivity.class)) {
            // Posted to the pager's queue so the jump runs after this setup has finished, not in
            // the middle of initData.
            binding.mViewpager.post(this::selectFtpPage);
        }
    }

    /**
     * 切换到指定页面
     */
    public final void switchPage(int position) {
        binding.mViewpager.setCurrentItem(position);
    }

    /**
     * 选中FTP页面
     */
    public final void selectFtpPage() {
        // Index 1 is the FTP page only because initData adds the FTP title and fragment second;
        // reordering those lists changes what this selects.
        binding.mViewpager.setCurrentItem(1);
    }

}
