/*
 * Binds the download-all success layout, whose only exposed view is its FrameLayout root. bind
 * does no child lookups, so it fails only on a null root or a root that is not a FrameLayout.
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

public final class LayoutDownloadAllSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final FrameLayout view;

  private LayoutDownloadAllSuccessBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout view) {
    this.rootView = rootView;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadAllSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false makes root the layout's FrameLayout and not parent. An attach request with
   * a null parent throws from addView.
   */
  @NonNull
  public static LayoutDownloadAllSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_download_all_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadAllSuccessBinding bind(@NonNull View rootView) {
    // There are no ids to check, so a null root is the only missing-view case, and it is reported
    // by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a FrameLayout.
    FrameLayout view = (FrameLayout) rootView;

    return new LayoutDownloadAllSuccessBinding((FrameLayout) rootView, view);
  }
}
