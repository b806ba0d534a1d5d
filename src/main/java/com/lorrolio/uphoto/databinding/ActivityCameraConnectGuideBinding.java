/*
 * Wraps the camera connect guide layout so its root and four child views are held in typed final
 * fields. Both inflate methods produce the root view and hand it to bind, and bind can also wrap a
 * root inflated elsewhere. bind looks the views up in a fixed order and builds the binding only
 * when all four exist. Otherwise it throws, naming the first id it could not find.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.NoScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityCameraConnectGuideBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final NoScrollViewPager mViewpager;

  private ActivityCameraConnectGuideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivShare, @NonNull MagicIndicator mMagicIndicator,
      @NonNull TitleBar mTitleBar, @NonNull NoScrollViewPager mViewpager) {
    this.rootView = rootView;
    this.ivShare = ivShare;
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
  public static ActivityCameraConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater applies none of the root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraConnectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here because attach is false; attaching
    // is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_camera_connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraConnectGuideBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // A failed lookup leaves this block with id still holding that view's id. For example, if
    // ivShare is found but mMagicIndicator is not, id is R.id.mMagicIndicator when the message is
    // built.
    missingId: {
      id = R.id.ivShare;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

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
      NoScrollViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
      if (mViewpager == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a LinearLayout.
      return new ActivityCameraConnectGuideBinding((LinearLayout) rootView, ivShare,
          mMagicIndicator, mTitleBar, mViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
