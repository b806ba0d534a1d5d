/*
 * Wraps the dialog_photo_edit_batch_apply layout in typed references to its root and thirteen
 * named views, one of which is the root itself. inflate builds the tree and passes it to bind,
 * which searches for each child by id in declaration order and throws a NullPointerException
 * naming the first id it cannot find. The root is held twice, as rootView for getRoot and as
 * immersiveDialogRootView, and both point at the same LinearLayout. Every field is final and
 * assigned only in the private constructor.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class DialogPhotoEditBatchApplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSelectAll;

  @NonNull
  public final AppCompatCheckBox cbSyncNewShots;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by a search, so it is
   * present whenever the binding exists.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llDateView;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final RecyclerView mDateRecyclerView;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final ShapeTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvEmpty;

  @NonNull
  public final AppCompatTextView tvSelectedCount;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Receives the root twice, as rootView and as immersiveDialogRootView. It stores its arguments
   * without checks, which is why only bind may call it.
   */
  private DialogPhotoEditBatchApplyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbSelectAll, @NonNull AppCompatCheckBox cbSyncNewShots,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llDateView, @NonNull LinearLayout llSelectAll,
      @NonNull RecyclerView mDateRecyclerView, @NonNull RecyclerView mRecyclerView,
      @NonNull ShapeTextView tvConfirm, @NonNull AppCompatTextView tvEmpty,
      @NonNull AppCompatTextView tvSelectedCount, @NonNull AppCompatTextView tvSubtitle,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cbSelectAll = cbSelectAll;
    this.cbSyncNewShots = cbSyncNewShots;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.llDateView = llDateView;
    this.llSelectAll = llSelectAll;
    this.mDateRecyclerView = mDateRecyclerView;
    this.mRecyclerView = mRecyclerView;
    this.tvConfirm = tvConfirm;
    this.tvEmpty = tvEmpty;
    this.tvSelectedCount = tvSelectedCount;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoEditBatchApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, so the root is returned detached and without
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoEditBatchApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching is requested, so inflate returns the layout's
    // root rather than the parent and bind receives the right view; a parent, if given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_photo_edit_batch_apply, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoEditBatchApplyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.cbSelectAll;
      // Lookups run in field order, so when several views are absent the error names the earliest:
      // with cbSyncNewShots and tvTitle both missing, the message reports cbSyncNewShots.
      AppCompatCheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.cbSyncNewShots;
      AppCompatCheckBox cbSyncNewShots = ViewBindings.findChildViewById(rootView, id);
      if (cbSyncNewShots == null) {
        break missingId;
      }

      // Taken from the root by cast rather than searched for, so it can never be reported missing.
      // A root that is not a LinearLayout throws ClassCastException here, once the two checkbox
      // lookups have succeeded.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llDateView;
      LinearLayout llDateView = ViewBindings.findChildViewById(rootView, id);
      if (llDateView == null) {
        break missingId;
      }

      id = R.id.llSelectAll;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      id = R.id.mDateRecyclerView;
      RecyclerView mDateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mDateRecyclerView == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      // As with every lookup, a mismatch between the declared ShapeTextView type and the inflated
      // view shows up as ClassCastException, not as a missing id.
      ShapeTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      AppCompatTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      AppCompatTextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and the first and fourth are the same
      // root view.
      return new DialogPhotoEditBatchApplyBinding((LinearLayout) rootView, cbSelectAll,
          cbSyncNewShots, immersiveDialogRootView, ivClose, llDateView, llSelectAll,
          mDateRecyclerView, mRecyclerView, tvConfirm, tvEmpty, tvSelectedCount, tvSubtitle,
          tvTitle);
    }
    // Reached only through a break. id then holds the first absent view, e.g. "Missing required
    // view with ID: com.lorrolio.uphoto:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
