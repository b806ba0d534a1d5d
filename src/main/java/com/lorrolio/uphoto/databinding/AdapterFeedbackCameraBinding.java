/*
 * Binds the adapter_feedback_camera layout, whose root is a SquareFrameLayout holding one
 * AppCompatImageView. inflate produces the root and bind wraps it. flCamera and getRoot refer to
 * the same root view, and ivPhoto is the only child that is looked up.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SquareFrameLayout;

public final class AdapterFeedbackCameraBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final SquareFrameLayout flCamera;

  @NonNull
  public final AppCompatImageView ivPhoto;

  private AdapterFeedbackCameraBinding(@NonNull SquareFrameLayout rootView,
      @NonNull SquareFrameLayout flCamera, @NonNull AppCompatImageView ivPhoto) {
    this.rootView = rootView;
    this.flCamera = flCamera;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedbackCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedbackCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means bind receives the item view, not the parent. Passing true
    // for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_feedback_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedbackCameraBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of another type fails with a
    // ClassCastException before the missing-view check runs.
    SquareFrameLayout flCamera = (SquareFrameLayout) rootView;

    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ivPhoto;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // rootView and flCamera are the same object passed twice. With only one lookup, the only
      // possible missing-view message names ivPhoto.
      return new AdapterFeedbackCameraBinding((SquareFrameLayout) rootView, flCamera, ivPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
