/*
 * Holds typed references to the views of the activity_live_search layout, whose root is a
 * FrameLayout. Both inflate overloads inflate that layout and pass its root to bind. bind looks up
 * each required child by ID and either builds the binding or throws a NullPointerException naming
 * the first ID it could not find.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityLiveSearchBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MagicIndicator allMagicIndicator;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final ShapeLinearLayout llBg;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final FrameLayout magicIndicatorView;

  private ActivityLiveSearchBinding(@NonNull FrameLayout rootView,
      @NonNull MagicIndicator allMagicIndicator, @NonNull ClearEditText etSearch,
      @NonNull ShapeLinearLayout llBg, @NonNull TitleBar mTitleBar, @NonNull ViewPager mViewPager,
      @NonNull FrameLayout magicIndicatorView) {
    this.rootView = rootView;
    this.allMagicIndicator = allMagicIndicator;
    this.etSearch = etSearch;
    this.llBg = llBg;
    this.mTitleBar = mTitleBar;
    this.mViewPager = mViewPager;
    this.magicIndicatorView = magicIndicatorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so the inflater only uses parent to build layout params and
    // attaching happens separately below. When attachToParent is true, parent must not be null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_live_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a null result breaks out of this block it still holds
    // the ID that failed. Lookups run in field order, so the first missing view is the one
    // reported.
    missingId: {
      id = R.id.allMagicIndicator;
      MagicIndicator allMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (allMagicIndicator == null) {
        break missingId;
      }

      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llBg;
      ShapeLinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.magicIndicatorView;
      FrameLayout magicIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicatorView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLiveSearchBinding((FrameLayout) rootView, allMagicIndicator, etSearch,
          llBg, mTitleBar, mViewPager, magicIndicatorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
