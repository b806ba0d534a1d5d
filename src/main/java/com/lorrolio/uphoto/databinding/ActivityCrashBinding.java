/*
 * Wraps the crash screen layout, whose root is a DrawerLayout, in typed final fields: three image
 * views, two LinearLayouts, three text views and two NestedScrollViews. inflate inflates the
 * layout and delegates to bind, and bind can also take an existing root. bind finds each child
 * view in a fixed order and throws a NullPointerException naming the first one that is absent. The
 * root is exposed twice, through getRoot and through mDrawerLayout, and both refer to the same
 * object.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class ActivityCrashBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppCompatImageView ivCrashInfo;

  @NonNull
  public final AppCompatImageView ivCrashRestart;

  @NonNull
  public final AppCompatImageView ivCrashShare;

  @NonNull
  public final LinearLayout llCrashBar;

  @NonNull
  public final LinearLayout llCrashInfo;

  /**
   * The same object as rootView, not a separate child view.
   */
  @NonNull
  public final DrawerLayout mDrawerLayout;

  @NonNull
  public final AppCompatTextView mInfoView;

  @NonNull
  public final AppCompatTextView mMessageView;

  @NonNull
  public final AppCompatTextView mTitleView;

  @NonNull
  public final NestedScrollView sc;

  @NonNull
  public final NestedScrollView sc02;

  /**
   * The sixth argument receives the root a second time, so mDrawerLayout and rootView end up
   * identical.
   */
  private ActivityCrashBinding(@NonNull DrawerLayout rootView,
      @NonNull AppCompatImageView ivCrashInfo, @NonNull AppCompatImageView ivCrashRestart,
      @NonNull AppCompatImageView ivCrashShare, @NonNull LinearLayout llCrashBar,
      @NonNull LinearLayout llCrashInfo, @NonNull DrawerLayout mDrawerLayout,
      @NonNull AppCompatTextView mInfoView, @NonNull AppCompatTextView mMessageView,
      @NonNull AppCompatTextView mTitleView, @NonNull NestedScrollView sc,
      @NonNull NestedScrollView sc02) {
    this.rootView = rootView;
    this.ivCrashInfo = ivCrashInfo;
    this.ivCrashRestart = ivCrashRestart;
    this.ivCrashShare = ivCrashShare;
    this.llCrashBar = llCrashBar;
    this.llCrashInfo = llCrashInfo;
    this.mDrawerLayout = mDrawerLayout;
    this.mInfoView = mInfoView;
    this.mMessageView = mMessageView;
    this.mTitleView = mTitleView;
    this.sc = sc;
    this.sc02 = sc02;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout params because attach is false. The addView below
    // then requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Every failed lookup breaks out with id set to that view's id. For example, if the three
    // image views are found but ll_crash_bar is not, the error names R.id.ll_crash_bar.
    missingId: {
      id = R.id.iv_crash_info;
      AppCompatImageView ivCrashInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCrashInfo == null) {
        break missingId;
      }

      id = R.id.iv_crash_restart;
      AppCompatImageView ivCrashRestart = ViewBindings.findChildViewById(rootView, id);
      if (ivCrashRestart == null) {
        break missingId;
      }

      id = R.id.iv_crash_share;
      AppCompatImageView ivCrashShare = ViewBindings.findChildViewById(rootView, id);
      if (ivCrashShare == null) {
        break missingId;
      }

      id = R.id.ll_crash_bar;
      LinearLayout llCrashBar = ViewBindings.findChildViewById(rootView, id);
      if (llCrashBar == null) {
        break missingId;
      }

      id = R.id.ll_crash_info;
      LinearLayout llCrashInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCrashInfo == null) {
        break missingId;
      }

      // The drawer is the root itself, so it is taken by a cast rather than searched for among the
      // descendants. The cast runs before mInfoView is checked, so a root of another type throws
      // ClassCastException even when later views are missing.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mInfoView;
      AppCompatTextView mInfoView = ViewBindings.findChildViewById(rootView, id);
      if (mInfoView == null) {
        break missingId;
      }

      id = R.id.mMessageView;
      AppCompatTextView mMessageView = ViewBindings.findChildViewById(rootView, id);
      if (mMessageView == null) {
        break missingId;
      }

      id = R.id.mTitleView;
      AppCompatTextView mTitleView = ViewBindings.findChildViewById(rootView, id);
      if (mTitleView == null) {
        break missingId;
      }

      id = R.id.sc;
      NestedScrollView sc = ViewBindings.findChildViewById(rootView, id);
      if (sc == null) {
        break missingId;
      }

      id = R.id.sc02;
      NestedScrollView sc02 = ViewBindings.findChildViewById(rootView, id);
      if (sc02 == null) {
        break missingId;
      }

      // rootView is cast again here and passed alongside drawerLayout, which refers to the same
      // object.
      return new ActivityCrashBinding((DrawerLayout) rootView, ivCrashInfo, ivCrashRestart,
          ivCrashShare, llCrashBar, llCrashInfo, drawerLayout, mInfoView, mMessageView, mTitleView,
          sc, sc02);
    }
    // getResourceName turns the id into its full resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
