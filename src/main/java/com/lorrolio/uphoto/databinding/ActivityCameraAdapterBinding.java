/*
 * Binds the activity_camera_adapter layout. Its root LinearLayout is exposed twice: as the private
 * root behind getRoot and as the public llView field. inflate passes the inflated root to bind,
 * which finds the MagicIndicator, TitleBar and ViewPager by id and throws if any is absent.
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

public final class ActivityCameraAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root, so changes made through llView affect the view getRoot returns.
   */
  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ViewPager mViewpager;

  private ActivityCameraAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llView, @NonNull MagicIndicator mMagicIndicator,
      @NonNull TitleBar mTitleBar, @NonNull ViewPager mViewpager) {
    this.rootView = rootView;
    this.llView = llView;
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
  public static ActivityCameraAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root, not parent, is returned; parent only shapes its layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraAdapterBinding bind(@NonNull View rootView) {
    // The root view itself is the llView layout.
    LinearLayout llView = (LinearLayout) rootView;

    // Leaves the block with id set to the first required view that is missing.
    int id;
    // llView needs no lookup because it is the root itself; only the three children can be
    // missing, and id names the first one found absent.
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
      if (mViewpager == null) {
        break missingId;
      }

      return new ActivityCameraAdapterBinding((LinearLayout) rootView, llView, mMagicIndicator,
          mTitleBar, mViewpager);
    }
    // For example, a layout without mViewpager fails here after the indicator and title bar were
    // both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
