/*
 * Binds the activity_use_list layout to its LinearLayout root and three typed child views. inflate
 * always inflates without attaching, adds the root to parent only on request, then defers to bind.
 * bind finds mMagicIndicator, mTitleBar and mViewpager in that order and returns an instance only
 * when all three exist, otherwise it throws naming the first missing id.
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

public final class ActivityUseListBinding implements ViewBinding {
  /**
   * getRoot returns it as LinearLayout, relying on the cast made in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ViewPager mViewpager;

  private ActivityUseListBinding(@NonNull LinearLayout rootView,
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
  public static ActivityUseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent-derived layout params; the caller is responsible for adding
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value the layout's root rather than parent, so bind sees
    // the right view.
    View root = inflater.inflate(R.layout.activity_use_list, parent, false);
    // Calling with attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUseListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this block, so the constructor is reached only after all
    // three succeed.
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

      // The lookup casts to the support-library ViewPager, so a view of another pager class under
      // this id would throw ClassCastException.
      id = R.id.mViewpager;
      ViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
      if (mViewpager == null) {
        break missingId;
      }

      return new ActivityUseListBinding((LinearLayout) rootView, mMagicIndicator, mTitleBar,
          mViewpager);
    }
    // The name comes from the id left by the failing step. If only mViewpager is absent, the
    // message names mViewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
