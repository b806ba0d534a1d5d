/*
 * Binds the read-photos dialog layout to typed fields: a checkbox, two image views, two
 * shape-styled rows, a shape-styled text view and the root itself. inflate builds the tree from
 * R.layout.dialog_read_photos and passes the root to bind. bind resolves each child by ID, failing
 * with the resource name of the first absent one, and exposes the root under two names.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class DialogReadPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSave;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivFast;

  @NonNull
  public final AppCompatImageView ivNormal;

  /**
   * Typed with the ShapeLinearLayout class from the com.hjq.shape library, so the view under
   * ll_fast must be that class or the lookup's assignment throws a ClassCastException.
   */
  @NonNull
  public final ShapeLinearLayout llFast;

  @NonNull
  public final ShapeLinearLayout llNormal;

  @NonNull
  public final ShapeTextView tvCommit;

  private DialogReadPhotosBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbSave, @NonNull LinearLayout immersiveDialogRootView,
      @NonNull AppCompatImageView ivFast, @NonNull AppCompatImageView ivNormal,
      @NonNull ShapeLinearLayout llFast, @NonNull ShapeLinearLayout llNormal,
      @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.cbSave = cbSave;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivFast = ivFast;
    this.ivNormal = ivNormal;
    this.llFast = llFast;
    this.llNormal = llNormal;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes get no container to build layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attach is false. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_read_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadPhotosBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.cb_save;
      AppCompatCheckBox cbSave = ViewBindings.findChildViewById(rootView, id);
      if (cbSave == null) {
        break missingId;
      }

      // The root itself serves as immersiveDialogRootView, with no lookup or null check, and id is
      // left untouched so a later miss still reports the right ID. This cast runs before the
      // remaining lookups, so a root that is not a LinearLayout throws a ClassCastException even
      // when later children are missing.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.iv_fast;
      AppCompatImageView ivFast = ViewBindings.findChildViewById(rootView, id);
      if (ivFast == null) {
        break missingId;
      }

      id = R.id.iv_normal;
      AppCompatImageView ivNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivNormal == null) {
        break missingId;
      }

      id = R.id.ll_fast;
      ShapeLinearLayout llFast = ViewBindings.findChildViewById(rootView, id);
      if (llFast == null) {
        break missingId;
      }

      id = R.id.ll_normal;
      ShapeLinearLayout llNormal = ViewBindings.findChildViewById(rootView, id);
      if (llNormal == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      // Reached only after all five child lookups succeed; the same root is passed twice, once as
      // the root and once as immersiveDialogRootView.
      return new DialogReadPhotosBinding((LinearLayout) rootView, cbSave,
          immersiveDialogRootView, ivFast, ivNormal, llFast, llNormal, tvCommit);
    }
    // Example: if iv_normal is absent, cb_save and iv_fast pass, id holds R.id.iv_normal, and that
    // ID's full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
