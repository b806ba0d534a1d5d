/*
 * Turns the dialog_upload_photo_setting_otg layout into typed view references. inflate creates the
 * tree and passes its root to bind, which finds each required child by ID in a fixed order and
 * hands them to the private constructor. The root LinearLayout backs both getRoot and the public
 * immersiveDialogRootView. bind either returns a binding with every field filled or throws naming
 * the first child it could not find.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SimpleLayout;

/**
 * ViewBinding implementation reachable only through the static inflate and bind methods.
 */
public final class DialogUploadPhotoSettingOtgBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as immersiveDialogRootView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSave;

  /**
   * The root itself, cast in bind rather than found by ID.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llCustomer;

  @NonNull
  public final LinearLayout llModel;

  /**
   * Separate from mSizeRecyclerView: each RecyclerView has its own ID, and any adapters are set
   * outside this class.
   */
  @NonNull
  public final RecyclerView mModelRecyclerView;

  @NonNull
  public final SimpleLayout mSimpleLayout;

  @NonNull
  public final RecyclerView mSizeRecyclerView;

  @NonNull
  public final SeekBar sbQuality;

  @NonNull
  public final SeekBar sbSize;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final ShapeTextView tvQuality;

  @NonNull
  public final ShapeTextView tvSize;

  /**
   * Plain assignment of views already verified by bind.
   */
  private DialogUploadPhotoSettingOtgBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbSave, @NonNull LinearLayout immersiveDialogRootView,
      @NonNull AppCompatImageView ivClose, @NonNull LinearLayout llCustomer,
      @NonNull LinearLayout llModel, @NonNull RecyclerView mModelRecyclerView,
      @NonNull SimpleLayout mSimpleLayout, @NonNull RecyclerView mSizeRecyclerView,
      @NonNull SeekBar sbQuality, @NonNull SeekBar sbSize, @NonNull ShapeTextView tvCancel,
      @NonNull ShapeTextView tvCommit, @NonNull ShapeTextView tvQuality,
      @NonNull ShapeTextView tvSize) {
    this.rootView = rootView;
    this.cbSave = cbSave;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.llCustomer = llCustomer;
    this.llModel = llModel;
    this.mModelRecyclerView = mModelRecyclerView;
    this.mSimpleLayout = mSimpleLayout;
    this.mSizeRecyclerView = mSizeRecyclerView;
    this.sbQuality = sbQuality;
    this.sbSize = sbSize;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
    this.tvQuality = tvQuality;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached and without parent layout params.
   */
  @NonNull
  public static DialogUploadPhotoSettingOtgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadPhotoSettingOtgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the same child IDs, lookup order and view classes as the menu-common binding; only the
    // layout resource differs. Passing parent supplies layout params, while attaching is left to
    // addView below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_upload_photo_setting_otg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws after the root has been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogUploadPhotoSettingOtgBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the throw can name the failed one.
    int id;
    // Labeled block: a null lookup breaks to the throw, and reaching the return means every child
    // was found.
    missingId: {
      // cb_save is checked before the root cast. A missing cb_save is reported even when the root
      // is not a LinearLayout.
      id = R.id.cb_save;
      AppCompatCheckBox cbSave = ViewBindings.findChildViewById(rootView, id);
      if (cbSave == null) {
        break missingId;
      }

      // If cb_save was found but the root is another class, this cast throws ClassCastException
      // instead of the missing-view error.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.iv_close;
      // findChildViewById searches descendants and returns null when no view has the ID. Assigning
      // the result to a field of the wrong class throws ClassCastException.
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_customer;
      LinearLayout llCustomer = ViewBindings.findChildViewById(rootView, id);
      if (llCustomer == null) {
        break missingId;
      }

      id = R.id.ll_model;
      LinearLayout llModel = ViewBindings.findChildViewById(rootView, id);
      if (llModel == null) {
        break missingId;
      }

      id = R.id.mModelRecyclerView;
      RecyclerView mModelRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mModelRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSimpleLayout;
      SimpleLayout mSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSimpleLayout == null) {
        break missingId;
      }

      id = R.id.mSizeRecyclerView;
      RecyclerView mSizeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mSizeRecyclerView == null) {
        break missingId;
      }

      id = R.id.sb_quality;
      SeekBar sbQuality = ViewBindings.findChildViewById(rootView, id);
      if (sbQuality == null) {
        break missingId;
      }

      id = R.id.sb_size;
      SeekBar sbSize = ViewBindings.findChildViewById(rootView, id);
      if (sbSize == null) {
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

      id = R.id.tv_quality;
      ShapeTextView tvQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality == null) {
        break missingId;
      }

      id = R.id.tv_size;
      ShapeTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // rootView fills both the private root and immersiveDialogRootView.
      return new DialogUploadPhotoSettingOtgBinding((LinearLayout) rootView, cbSave,
          immersiveDialogRootView, ivClose, llCustomer, llModel, mModelRecyclerView, mSimpleLayout,
          mSizeRecyclerView, sbQuality, sbSize, tvCancel, tvCommit, tvQuality, tvSize);
    }
    // id is the first missing child here. getResourceName renders it as package:type/entry, e.g.
    // com.lorrolio.uphoto:id/sb_quality, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because the binding would otherwise hold a null in a field
    // marked NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
