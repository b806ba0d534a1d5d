/*
 * Wraps the popup_live_setting layout, which has no bound children. Binding amounts to inflating
 * it and casting the root to FrameLayout for getRoot.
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

public final class PopupLiveSettingBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private PopupLiveSettingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached. attachToParent true then needs a non-null parent for
    // addView to succeed.
    View root = inflater.inflate(R.layout.popup_live_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLiveSettingBinding bind(@NonNull View rootView) {
    // This null check is the only failure path apart from the cast below, which throws
    // ClassCastException for a root that is not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PopupLiveSettingBinding((FrameLayout) rootView);
  }
}
