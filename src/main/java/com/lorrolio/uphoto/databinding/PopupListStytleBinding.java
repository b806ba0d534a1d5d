/*
 * Inflates the popup_list_stytle layout and holds its FrameLayout root along with a
 * ShapeFrameLayout and a RecyclerView found beneath it. Each inflate call passes the new view to
 * bind. bind checks flShape first and then mRecyclerView, and it only constructs the holder once
 * both exist. If either is missing, bind throws a NullPointerException carrying that view's
 * resource name.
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

public final class PopupListStytleBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeFrameLayout flShape;

  @NonNull
  public final RecyclerView mRecyclerView;

  private PopupListStytleBinding(@NonNull FrameLayout rootView,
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
  public static PopupListStytleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupListStytleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the parent only provides layout params. The optional addView
    // afterwards throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.popup_list_stytle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupListStytleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before the null check, so a break reports exactly the view that
    // failed. If flShape and mRecyclerView are both absent, only flShape is named.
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

      return new PopupListStytleBinding((FrameLayout) rootView, flShape, mRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
