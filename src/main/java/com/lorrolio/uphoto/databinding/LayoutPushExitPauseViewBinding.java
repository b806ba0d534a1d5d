/*
 * Binds layout_push_exit_pause_view, a FrameLayout with two ShapeImageView children, ivPause and
 * ivStop. inflate creates the view tree and passes it to bind, which looks up both images by id
 * and either returns a binding holding both or throws, naming the first one missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;
import com.lorrolio.uphoto.R;

public final class LayoutPushExitPauseViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeImageView ivPause;

  @NonNull
  public final ShapeImageView ivStop;

  private LayoutPushExitPauseViewBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeImageView ivPause, @NonNull ShapeImageView ivStop) {
    this.rootView = rootView;
    this.ivPause = ivPause;
    this.ivStop = ivStop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushExitPauseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushExitPauseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself because attachToRoot is false; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_push_exit_pause_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushExitPauseViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivPause is checked first, so when both images are missing the error names ivPause.
      id = R.id.ivPause;
      ShapeImageView ivPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPause == null) {
        break missingId;
      }

      id = R.id.ivStop;
      ShapeImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new LayoutPushExitPauseViewBinding((FrameLayout) rootView, ivPause, ivStop);
    }
    // Reached only after a break, with id naming the missing image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
