/*
 * Shows the OTG and FTP connection guides as two browser fragments in a swipeable pager with a tab
 * strip, plus a share button. The activity is handed to both fragments as their
 * VisibilityListener. A true callback hides the title bar, stops swiping and makes the window full
 * screen, and a false one restores the status bar and forces portrait. Sharing reads the pager's
 * current item to pick the OTG or FTP link and title. initData fills titles and fragments, OTG at
 * 0 and FTP at 1, before initNavigator builds the adapters from them.
 */
package com.lorrolio.uphoto.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.databinding.ActivityCameraConnectGuideBinding;
import com.lorrolio.uphoto.http.ApiUrls;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.adapter.SmallFragmentsPagerAdapter;
import com.lorrolio.uphoto.ui.fragment.browser.X5BrowserFragment;
import com.lorrolio.uphoto.utils.DeviceUtils;
import com.lorrolio.uphoto.utils.ShareHelper;

import app.tabs.TextSizeTabAdapter;

import java.util.ArrayList;
import java.util.List;

import com.hjq.bar.OnTitleBarListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.upload.callback.VisibilityListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 相机连接指南页面
 * 使用WebView显示OTG/FTP连接指南
 */
public class CameraConnectGuideActivity extends BaseActivity<ActivityCameraConnectGuideBinding>
        implements VisibilityListener {

    public final List<String> titles = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Set by switchPage, which the tab adapter calls, and refreshed from the pager by shareGuide,
     * which then reads it: 0 shares the OTG guide
     * and any other value shares the FTP guide.
     */
    public int currentPosition = 0;

    /**
     * The NEW_TASK flag is added only when context is not an Activity, because Android refuses
     * such a launch without it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CameraConnectGuideActivity.class);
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
        // Passing this makes each fragment report full-screen changes to onVisibilityChanged.
        fragments.add(X5BrowserFragment.newInstance(ApiUrls.OTGTRANSFER_URL, this));
        fragments.add(X5BrowserFragment.newInstance(ApiUrls.FTPTRANSFER_URL, this));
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

        // Swiping starts enabled, and onVisibilityChanged switches it off while a fragment is full
        // screen and back on afterwards.
        binding.mViewpager.setScroll(true);
        binding.ivShare.setOnClickListener(this::shareGuide);
        DeviceUtils.isAndroid16OrLater();

    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        // With only two pages, a limit of 3 keeps both fragments alive, so neither guide reloads
        // on tab change.
        binding.mViewpager.setOffscreenPageLimit(3);
        binding.mViewpager.setAdapter(new SmallFragmentsPagerAdapter(getSupportFragmentManager(),
                fragments, false));
        commonNavigator.setAdapter(new TextSizeTabAdapter(this, titles, this::switchPage));
        binding.mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(binding.mMagicIndicator, binding.mViewpager);
    }

    public final void switchPage(int position) {
        // Records the tapped tab and moves the pager in one step. Swipes bypass this method, which
        // is why shareGuide re-reads the pager.
        binding.mViewpager.setCurrentItem(currentPosition = position);
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // isVisible true means full-screen mode: the title bar is removed and paging is locked, so
        // a horizontal gesture inside the guide cannot flip to the other tab.
        binding.mTitleBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        binding.mViewpager.setScroll(!isVisible);
        if (isVisible) {
            // Bars are hidden through ImmersionBar, and the window FULLSCREEN flag is also set so
            // the status bar stays hidden.
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
            // 全屏时隐藏状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            // Leaving full screen rebuilds the status bar through the base class and forces
            // portrait; the full-screen branch sets no orientation.
            initStatusBar();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 分享连接指南
     */
    public final void shareGuide(View view) {
        // Re-read from the pager because a swipe changes the page without going through
        // switchPage, so the field alone can be stale.
        currentPosition = binding.mViewpager.getCurrentItem();
        // With current item 1, the FTP guide URL and the FTP title are shared. With 0, the OTG
        // pair is used. The description and image are the same for both.
        ShareHelper.showLiveShareDialog(
                this,
                currentPosition == 0 ? ApiUrls.OTGTRANSFER_URL : ApiUrls.FTPTRANSFER_URL,
                currentPosition == 0 ? "安卓手机与相机OTG连接指南" : "安卓手机与相机FTP连接指南",
                "相机连接指南",
                "https://cdn.photolive.example/fed-static/assets/app_share_wx.png",
                new GuideShareListener(this)
        );
    }


}
