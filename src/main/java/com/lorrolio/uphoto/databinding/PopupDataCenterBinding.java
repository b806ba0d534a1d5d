/*
 * Wraps the popup_data_center layout, whose root is a ShadowLayout and which has no bound
 * children. inflate and bind only produce a typed handle returned by getRoot.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;
import com.lihang.ShadowLayout;

public final class PopupDataCenterBinding implements ViewBinding {

  @NonNull
  private final ShadowLayout rootView;

  private PopupDataCenterBinding(@NonNull ShadowLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDataCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDataCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached. Passing attachToParent true also requires a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.popup_data_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDataCenterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be a ShadowLayout; any other root type throws
    // ClassCastException.
    return new PopupDataCenterBinding((ShadowLayout) rootView);
  }
}
