/*
 * Binds the cameraman layout, whose root is a ShapeLinearLayout holding one submit text view. The
 * inflate overloads inflate the layout and pass the result to bind, which checks for the submit
 * view and builds the binding.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

/**
 * getRoot returns ShapeLinearLayout rather than plain View, so callers can use the shape layout's
 * API without casting.
 */
public final class LayoutCameramanBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView tvSubmitCameraman;

  private LayoutCameramanBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView tvSubmitCameraman) {
    this.rootView = rootView;
    this.tvSubmitCameraman = tvSubmitCameraman;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameramanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false keeps the inflated ShapeLinearLayout as the returned view. It is added to
   * parent afterwards only when attachToParent is true, and parent must then be non-null.
   */
  @NonNull
  public static LayoutCameramanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_cameraman, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameramanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Only tvSubmitCameraman is required. Its absence breaks out of the block and skips
    // construction.
    missingId: {
      id = R.id.tvSubmitCameraman;
      ShapeTextView tvSubmitCameraman = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitCameraman == null) {
        break missingId;
      }

      // A root that is not a ShapeLinearLayout throws ClassCastException here, after the child
      // lookup has passed.
      return new LayoutCameramanBinding((ShapeLinearLayout) rootView, tvSubmitCameraman);
    }
    // Builds the error from the resource name of R.id.tvSubmitCameraman, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
