/*
 * Binds the read-photos-count dialog layout to typed fields: a checkbox, an edit text, several
 * shape-styled text views, container layouts, title texts and the root itself. inflate builds the
 * tree from R.layout.dialog_read_photos_num and passes the root to bind. bind resolves each child
 * by ID in a fixed order and throws with the resource name of the first one missing. Every field
 * is set only through the private constructor, so a returned instance never holds a null view.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class DialogReadPhotosNumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSave;

  /**
   * Typed as AppCompatEditText, so the view under et_num must be an edit text or the lookup's
   * assignment throws a ClassCastException.
   */
  @NonNull
  public final AppCompatEditText etNum;

  @NonNull
  public final ShapeFrameLayout flCustom;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final LinearLayout llCustom;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvCustom;

  /**
   * The four tv_num_ text views are bound separately, each under its own ID, so each can be given
   * its own listener or state.
   */
  @NonNull
  public final ShapeTextView tvNum100;

  @NonNull
  public final ShapeTextView tvNum200;

  @NonNull
  public final ShapeTextView tvNum50;

  @NonNull
  public final ShapeTextView tvNumAll;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogReadPhotosNumBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbSave, @NonNull AppCompatEditText etNum,
      @NonNull ShapeFrameLayout flCustom, @NonNull LinearLayout immersiveDialogRootView,
      @NonNull LinearLayout llCustom, @NonNull ShapeTextView tvCancel,
      @NonNull ShapeTextView tvCommit, @NonNull AppCompatTextView tvCustom,
      @NonNull ShapeTextView tvNum100, @NonNull ShapeTextView tvNum200,
      @NonNull ShapeTextView tvNum50, @NonNull ShapeTextView tvNumAll,
      @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.cbSave = cbSave;
    this.etNum = etNum;
    this.flCustom = flCustom;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.llCustom = llCustom;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
    this.tvCustom = tvCustom;
    this.tvNum100 = tvNum100;
    this.tvNum200 = tvNum200;
    this.tvNum50 = tvNum50;
    this.tvNumAll = tvNumAll;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadPhotosNumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadPhotosNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes the inflater return the layout root that bind needs. A true
    // attachToParent with a null parent throws when addView is called.
    View root = inflater.inflate(R.layout.dialog_read_photos_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadPhotosNumBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the labeled block is left by a break it identifies which
    // view was not found.
    int id;
    missingId: {
      id = R.id.cb_save;
      AppCompatCheckBox cbSave = ViewBindings.findChildViewById(rootView, id);
      if (cbSave == null) {
        break missingId;
      }

      id = R.id.et_num;
      // findChildViewById searches below the root and returns null when no descendant has the ID,
      // which ends binding at this point.
      AppCompatEditText etNum = ViewBindings.findChildViewById(rootView, id);
      if (etNum == null) {
        break missingId;
      }

      id = R.id.fl_custom;
      ShapeFrameLayout flCustom = ViewBindings.findChildViewById(rootView, id);
      if (flCustom == null) {
        break missingId;
      }

      // The root is taken as immersiveDialogRootView without a lookup, and id is left untouched so
      // a later miss still reports the right ID. The cast runs here, before the later lookups, so
      // a root of another type throws a ClassCastException even if later children are missing.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.ll_custom;
      LinearLayout llCustom = ViewBindings.findChildViewById(rootView, id);
      if (llCustom == null) {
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

      id = R.id.tv_custom;
      AppCompatTextView tvCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom == null) {
        break missingId;
      }

      // The lookup order differs from the order on screen: tv_num_100 and tv_num_200 are resolved
      // before tv_num_50, and this order decides which ID is reported when several are missing.
      id = R.id.tv_num_100;
      ShapeTextView tvNum100 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum100 == null) {
        break missingId;
      }

      id = R.id.tv_num_200;
      ShapeTextView tvNum200 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum200 == null) {
        break missingId;
      }

      id = R.id.tv_num_50;
      ShapeTextView tvNum50 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum50 == null) {
        break missingId;
      }

      id = R.id.tv_num_all;
      ShapeTextView tvNumAll = ViewBindings.findChildViewById(rootView, id);
      if (tvNumAll == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen child lookups succeed; the root is passed both as the root
      // and as immersiveDialogRootView.
      return new DialogReadPhotosNumBinding((LinearLayout) rootView, cbSave, etNum, flCustom,
          immersiveDialogRootView, llCustom, tvCancel, tvCommit, tvCustom, tvNum100, tvNum200,
          tvNum50, tvNumAll, tvSubtitle, tvTitle);
    }
    // Example: if only tv_num_50 were absent, the nine lookups before it pass, id holds
    // R.id.tv_num_50, and the message names that ID in package:id/tv_num_50 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
