/*
 * Wraps the popup_vip_banner_card layout, which has no bound children. bind only casts the
 * inflated root to FrameLayout so that getRoot returns a typed handle.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;

public final class PopupVipBannerCardBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private PopupVipBannerCardBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVipBannerCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVipBannerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, and the addView step follows only when asked. That step
    // throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.popup_vip_banner_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVipBannerCardBinding bind(@NonNull View rootView) {
    // There are no child ids to verify, so this check is the only explicit guard. A root that is
    // not a FrameLayout fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PopupVipBannerCardBinding((FrameLayout) rootView);
  }
}
