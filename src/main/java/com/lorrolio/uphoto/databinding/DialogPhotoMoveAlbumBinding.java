/*
 * Wraps the dialog_photo_move_album layout in typed references to its LinearLayout root and seven
 * named views, the first of which is the root itself under a second name. inflate builds the tree
 * and passes it to bind, which casts the root, then looks up the other six children by id in field
 * order. It throws a NullPointerException naming the first id not found. Fields are final and set
 * only in the private constructor.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SimpleLayout;

public final class DialogPhotoMoveAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, assigned by cast in bind rather than found by search.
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
  public final AppCompatTextView tvAddAlbum;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvCommit;

  /**
   * Receives the root in its first two parameters and stores its arguments without checks, relying
   * on bind.
   */
  private DialogPhotoMoveAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull RecyclerView mRecyclerView, @NonNull SimpleLayout mSimpleLayout,
      @NonNull AppCompatTextView tvAddAlbum, @NonNull ShapeTextView tvCancel,
      @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.mRecyclerView = mRecyclerView;
    this.mSimpleLayout = mSimpleLayout;
    this.tvAddAlbum = tvAddAlbum;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoMoveAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoMoveAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off so that bind gets the layout root rather than the parent. The
    // parent still sets the root's layout params, and addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_photo_move_album, parent, false);
    if (attachToParent) {
      // A null parent here throws a NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoMoveAlbumBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The cast comes before every lookup and sets no id, so a root that is not a LinearLayout
      // fails at once with ClassCastException and the missing-view message is never built.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.ivClose;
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
      // The generic lookup casts to SimpleLayout, so a view of another class under this id throws
      // ClassCastException here.
      SimpleLayout mSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSimpleLayout == null) {
        break missingId;
      }

      id = R.id.tvAddAlbum;
      AppCompatTextView tvAddAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAlbum == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      ShapeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      return new DialogPhotoMoveAlbumBinding((LinearLayout) rootView, immersiveDialogRootView,
          ivClose, mRecyclerView, mSimpleLayout, tvAddAlbum, tvCancel, tvCommit);
    }
    // Reached only through a break. id then names the first missing child, e.g. "Missing required
    // view with ID: com.lorrolio.uphoto:id/tvCommit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
