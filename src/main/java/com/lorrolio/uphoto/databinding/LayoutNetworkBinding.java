/*
 * Binds a layout whose only named view is its FrameLayout root, so bind does no child lookups and
 * both fields point at the same object.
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

public final class LayoutNetworkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, exposed under its own name alongside getRoot.
   */
  @NonNull
  public final FrameLayout flNetwork;

  private LayoutNetworkBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flNetwork) {
    this.rootView = rootView;
    this.flNetwork = flNetwork;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkBinding bind(@NonNull View rootView) {
    // Other bindings fail through their child lookups. This explicit test means a null root still
    // raises a NullPointerException, labeled rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    FrameLayout flNetwork = (FrameLayout) rootView;

    return new LayoutNetworkBinding((FrameLayout) rootView, flNetwork);
  }
}
