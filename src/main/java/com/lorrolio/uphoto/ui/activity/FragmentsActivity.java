/*
 * Hosts a single fragment chosen by the caller. All four static launch helpers funnel into
 * launchWithTitleAndBundle, which stores the fragment class name, title and argument Bundle as
 * Intent extras. initData reads them back, hides the title bar for an empty title, creates the
 * fragment reflectively and puts it into R.id.container. Failures reading extras or creating the
 * fragment are logged and the activity finishes.
 */
package com.lorrolio.uphoto.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.databinding.ActivityFragmentBinding;
import com.lorrolio.uphoto.ui.fragment.BaseFragment;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.Objects;

/**
 * 用于承载单个 Fragment 的通用 Activity
 */
public class FragmentsActivity extends BaseActivity<ActivityFragmentBinding> {

    /**
     * Filled by initData from the launching Intent's extras.
     */
    public String fragmentClassName;
    public String title;
    public Bundle bundle;

    public static <T extends Fragment> void launch(
            Context context,
            Class<T> fragmentClass
    ) {
        launchWithTitleAndBundle(context, fragmentClass, "", new Bundle());
    }

    public static <T extends Fragment> void launchWithBundle(
            Context context,
            Class<T> fragmentClass,
            Bundle bundle
    ) {
        launchWithTitleAndBundle(context, fragmentClass, "", bundle);
    }

    public static <T extends Fragment> void launchWithTitle(
            Context context,
            Class<T> fragmentClass,
            String title
    ) {
        launchWithTitleAndBundle(context, fragmentClass, title, new Bundle());
    }

    public static <T extends Fragment> void launchWithTitleAndBundle(
            Context context,
            Class<T> fragmentClass,
            String title,
            Bundle bundle
    ) {
        Intent intent = new Intent(context, FragmentsActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These keys must match the ones initData reads: FragmentClass, bundle and title.
        intent.putExtra("FragmentClass", fragmentClass.getName());
        intent.putExtra("bundle", bundle);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public View getTitleBarView() {
        return binding.mTitleBar;
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    public void initData() {
        try {
            // requireNonNull throws when the Intent has no extras, landing in the catch below.
            fragmentClassName = Objects.requireNonNull(Objects.requireNonNull(getIntent())
                    .getExtras())
                .getString("FragmentClass");
            title = Objects.requireNonNull(Objects.requireNonNull(getIntent())
                    .getExtras())
                .getString("title");
            bundle = Objects.requireNonNull(Objects.requireNonNull(getIntent())
                    .getExtras())
                .getBundle("bundle");
        } catch (Exception e) {
            KLog.info(e.getMessage());
            // finish does not leave the method; with a null class name, Class.forName throws below
            // and that catch returns.
            finish();
        }

        // Covers both null and "", so launch and launchWithBundle open without a title bar.
        if (TextUtils.isEmpty(title)) {
            binding.mTitleBar.setVisibility(View.GONE);
        } else {
            binding.mTitleBar.setTitle(title);
            binding.mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(TitleBar titleBar) {
                    finish();
                }
            });
        }

        Fragment fragment;
        String fragmentTag;
        try {
            Class<?> fragmentClass = Class.forName(fragmentClassName);
            // The class needs an accessible no-argument constructor and must extend BaseFragment,
            // otherwise the exception is caught and the activity finishes.
            fragment = (BaseFragment) fragmentClass.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // Tagging by class name lets findFragmentByTag spot an earlier instance of the same
            // class, e.g. one restored after recreation, and remove it.
            fragmentTag = fragmentClass.getName();
        } catch (Exception e) {
            KLog.info(e.getMessage());
            finish();
            return;
        }
        //替换fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fromFragment = fragmentManager.findFragmentByTag(fragmentTag);
        //判断该Fragment是否曾经被实例化过
        if (fromFragment != null) {
            //如果该Fragment已经被实例化过了，那么移除掉
            transaction.remove(fromFragment);
        }
        transaction.replace(R.id.container, fragment, fragmentTag);
        // Allows the commit after the state is saved, at the cost that this change may be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
