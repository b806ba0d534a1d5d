/*
 * Inflates the popup_account_list layout and keeps typed references to its FrameLayout root, a
 * ShapeFrameLayout and a RecyclerView. Both inflate overloads end in bind. bind looks up each
 * child by id in a fixed order and builds the holder only when all of them are found, so callers
 * can use the public fields without null checks. If a child is missing, bind throws a
 * NullPointerException that names that id's resource.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.lorrolio.uphoto.R;

public final class PopupAccountListBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeFrameLayout flShape;

  @NonNull
  public final RecyclerView mRecyclerView;

  private PopupAccountListBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeFrameLayout flShape, @NonNull RecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.flShape = flShape;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because inflation is always unattached.
    // Attaching is a separate addView call, so passing attachToParent true with a null parent
    // throws.
    View root = inflater.inflate(R.layout.popup_account_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAccountListBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recent lookup, so after a break the message names the first child
    // not found. For example, a missing flShape stops the search before the RecyclerView is looked
    // up.
    missingId: {
      id = R.id.flShape;
      ShapeFrameLayout flShape = ViewBindings.findChildViewById(rootView, id);
      if (flShape == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      return new PopupAccountListBinding((FrameLayout) rootView, flShape, mRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
