/*
 * Inflates the dialog_otg_one_key_upload layout and exposes its LinearLayout root, a close icon, a
 * RecyclerView, a SimpleLayout and two ShapeTextViews as typed fields. The inflate overloads pass
 * the new view to bind, which looks up the five children by id in a fixed order. bind constructs
 * the binding only when each child is found. A missing child raises NullPointerException naming
 * its resource; the root itself is cast rather than looked up.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SimpleLayout;

public final class DialogOtgOneKeyUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final SimpleLayout mSimpleLayout;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvCommit;

  private DialogOtgOneKeyUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull RecyclerView mRecyclerView, @NonNull SimpleLayout mSimpleLayout,
      @NonNull ShapeTextView tvCancel, @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.mRecyclerView = mRecyclerView;
    this.mSimpleLayout = mSimpleLayout;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOtgOneKeyUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOtgOneKeyUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. When attachToParent is
    // set, the view is added to parent afterwards.
    View root = inflater.inflate(R.layout.dialog_otg_one_key_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOtgOneKeyUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before the lookups, so a root that is not a LinearLayout fails with
      // ClassCastException ahead of any missing-child error.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSimpleLayout;
      // The lookup takes its generic type from this variable, so a view of another class under
      // mSimpleLayout throws ClassCastException here.
      SimpleLayout mSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSimpleLayout == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      ShapeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      return new DialogOtgOneKeyUploadBinding((LinearLayout) rootView, immersiveDialogRootView,
          ivClose, mRecyclerView, mSimpleLayout, tvCancel, tvCommit);
    }
    // id is the last one assigned before the break, which is the first child in lookup order that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
