/*
 * Binds the adapter_live_more layout, whose root is a single ShapeTextView exposed as tvOperation.
 * Inflating goes through bind, which only checks for null and casts, so there are no child lookups
 * that could fail.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterLiveMoreBinding implements ViewBinding {
  @NonNull
  private final ShapeTextView rootView;

  @NonNull
  public final ShapeTextView tvOperation;

  private AdapterLiveMoreBinding(@NonNull ShapeTextView rootView,
      @NonNull ShapeTextView tvOperation) {
    this.rootView = rootView;
    this.tvOperation = tvOperation;
  }

  @Override
  @NonNull
  public ShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLiveMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLiveMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater returning the new view instead of parent. Parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_live_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLiveMoreBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view, so tvOperation and rootView refer to the same object. A root of
    // another type throws ClassCastException here.
    ShapeTextView tvOperation = (ShapeTextView) rootView;

    return new AdapterLiveMoreBinding((ShapeTextView) rootView, tvOperation);
  }
}
