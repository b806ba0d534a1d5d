/*
 * Connects one inflated layout to typed fields for its tab indicator, title bar and ViewPager. The
 * one-argument inflate calls the three-argument one, which calls bind. Bind returns a binding only
 * after locating all three children; otherwise it throws with the missing view's resource name.
 * Views are reached through the public fields, and getRoot gives the root that holds them.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityMyOrderListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ViewPager mViewpager;

  private ActivityMyOrderListBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator mMagicIndicator, @NonNull TitleBar mTitleBar,
      @NonNull ViewPager mViewpager) {
    this.rootView = rootView;
    this.mMagicIndicator = mMagicIndicator;
    this.mTitleBar = mTitleBar;
    this.mViewpager = mViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so the root's layout_
    // attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_order_list, parent, false);
    if (attachToParent) {
      // The root is added after inflation, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyOrderListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.mViewpager;
      ViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
      // Passing this last check means mMagicIndicator, mTitleBar and mViewpager were all found, in
      // that order.
      if (mViewpager == null) {
        break missingId;
      }

      return new ActivityMyOrderListBinding((LinearLayout) rootView, mMagicIndicator, mTitleBar,
          mViewpager);
    }
    // For a missing pager the message reads "Missing required view with ID:
    // com.lorrolio.uphoto:id/mViewpager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
