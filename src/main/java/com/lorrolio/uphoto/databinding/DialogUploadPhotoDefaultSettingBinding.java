/*
 * Turns the dialog_upload_photo_default_setting layout into typed view references. inflate builds
 * the view tree and hands its root to bind, which looks up each required child by ID and passes
 * the results to the private constructor. The root must be a LinearLayout, and it is stored twice:
 * as the private root returned by getRoot and as the public immersiveDialogRootView. A binding is
 * only created when every lookup succeeds, so every public field is non-null on a returned
 * instance. Callers can also call bind directly on a view inflated elsewhere.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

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

/**
 * Implements ViewBinding so generic code can reach the tree through getRoot alone. The constructor
 * is private, so instances come only from bind.
 */
public final class DialogUploadPhotoDefaultSettingBinding implements ViewBinding {
  /**
   * Top of the inflated tree. It is private, so callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed under the root element's ID name. bind does no lookup for it.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llCustomer;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final SimpleLayout mSimpleLayout;

  @NonNull
  public final SeekBar sbQuality;

  @NonNull
  public final SeekBar sbSize;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final ShapeTextView tvQuality;

  @NonNull
  public final ShapeTextView tvSize;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final ShapeTextView tvWarn;

  /**
   * Only assigns fields. All checking happens in bind, its sole caller.
   */
  private DialogUploadPhotoDefaultSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llCustomer, @NonNull RecyclerView mRecyclerView,
      @NonNull SimpleLayout mSimpleLayout, @NonNull SeekBar sbQuality, @NonNull SeekBar sbSize,
      @NonNull ShapeTextView tvCommit, @NonNull ShapeTextView tvQuality,
      @NonNull ShapeTextView tvSize, @NonNull AppCompatTextView tvTitle,
      @NonNull ShapeTextView tvWarn) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.llCustomer = llCustomer;
    this.mRecyclerView = mRecyclerView;
    this.mSimpleLayout = mSimpleLayout;
    this.sbQuality = sbQuality;
    this.sbSize = sbSize;
    this.tvCommit = tvCommit;
    this.tvQuality = tvQuality;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays unattached.
   */
  @NonNull
  public static DialogUploadPhotoDefaultSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadPhotoDefaultSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be generated for that container. Passing false
    // defers attaching to the explicit addView, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_upload_photo_default_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogUploadPhotoDefaultSettingBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break, it names the first child that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. Reaching the return
    // means every lookup succeeded.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      // IDs must match the layout's android:id values exactly. Here ivClose and tvCommit are camel
      // case, while the other children use snake case.
      id = R.id.ivClose;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // ID. Its result is cast to the declared type, so a view of another class fails with
      // ClassCastException.
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_customer;
      LinearLayout llCustomer = ViewBindings.findChildViewById(rootView, id);
      if (llCustomer == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSimpleLayout;
      SimpleLayout mSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSimpleLayout == null) {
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

      id = R.id.tvCommit;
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

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      ShapeTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // The first two arguments are the same view, so getRoot and immersiveDialogRootView always
      // agree.
      return new DialogUploadPhotoDefaultSettingBinding((LinearLayout) rootView,
          immersiveDialogRootView, ivClose, llCustomer, mRecyclerView, mSimpleLayout, sbQuality,
          sbSize, tvCommit, tvQuality, tvSize, tvTitle, tvWarn);
    }
    // getResourceName gives the package:type/entry form, for example
    // com.lorrolio.uphoto:id/tv_warn, so the message names the child to restore in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
