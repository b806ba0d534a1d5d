/*
 * Binds the layout_space layout to typed fields: the root FrameLayout, exposed again as flSpace,
 * and two text views. inflate builds the tree and passes its root to bind, which casts the root
 * and then looks up the two texts by ID.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutSpaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, cast in bind; getRoot() returns the same object.
   */
  @NonNull
  public final FrameLayout flSpace;

  @NonNull
  public final AppCompatTextView tvSpaceUsed;

  @NonNull
  public final AppCompatTextView tvVip;

  private LayoutSpaceBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flSpace,
      @NonNull AppCompatTextView tvSpaceUsed, @NonNull AppCompatTextView tvVip) {
    this.rootView = rootView;
    this.flSpace = flSpace;
    this.tvSpaceUsed = tvSpaceUsed;
    this.tvVip = tvVip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null; otherwise it only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.layout_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpaceBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the first missing view ID.
    int id;
    missingId: {
      // This cast comes before any lookup. A root that is not a FrameLayout throws
      // ClassCastException here, before id is set. The first break can only follow the assignment
      // of R.id.tvSpaceUsed, so id is assigned on every path to the error.
      FrameLayout flSpace = (FrameLayout) rootView;

      id = R.id.tvSpaceUsed;
      AppCompatTextView tvSpaceUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceUsed == null) {
        break missingId;
      }

      id = R.id.tvVip;
      AppCompatTextView tvVip = ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      return new LayoutSpaceBinding((FrameLayout) rootView, flSpace, tvSpaceUsed, tvVip);
    }
    // Example: if tvSpaceUsed is found but tvVip is not, the message names the id/tvVip resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
