/*
 * Binds the dialog_upload_video_setting layout to typed references for its checkbox, close image,
 * model container, two lists, SimpleLayout and two ShapeTextViews. inflate builds the tree and
 * passes its root to bind. bind resolves each child by id and constructs the binding only when all
 * of them are present; otherwise it throws naming the first missing id. The LinearLayout root is
 * exposed both through getRoot and as immersiveDialogRootView.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SimpleLayout;

public final class DialogUploadVideoSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id cb_save, and this is the first lookup, made before the root cast. A layout lacking
   * it therefore fails with a NullPointerException naming cb_save, even if its root is not a
   * LinearLayout.
   */
  @NonNull
  public final AppCompatCheckBox cbSave;

  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llModel;

  @NonNull
  public final RecyclerView mQualityRecyclerView;

  @NonNull
  public final SimpleLayout mSimpleLayout;

  @NonNull
  public final RecyclerView mSizeRecyclerView;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvCommit;

  /**
   * Called only from bind, after every lookup succeeded; the argument order there must match this
   * parameter list, since several parameters share a type.
   */
  private DialogUploadVideoSettingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbSave, @NonNull LinearLayout immersiveDialogRootView,
      @NonNull AppCompatImageView ivClose, @NonNull LinearLayout llModel,
      @NonNull RecyclerView mQualityRecyclerView, @NonNull SimpleLayout mSimpleLayout,
      @NonNull RecyclerView mSizeRecyclerView, @NonNull ShapeTextView tvCancel,
      @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.cbSave = cbSave;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.llModel = llModel;
    this.mQualityRecyclerView = mQualityRecyclerView;
    this.mSimpleLayout = mSimpleLayout;
    this.mSizeRecyclerView = mSizeRecyclerView;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUploadVideoSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUploadVideoSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false, so the inflater returns the layout's own root rather than the
    // parent; bind needs that root for its cast.
    View root = inflater.inflate(R.layout.dialog_upload_video_setting, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUploadVideoSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_save;
      AppCompatCheckBox cbSave = ViewBindings.findChildViewById(rootView, id);
      if (cbSave == null) {
        break missingId;
      }

      // Reuses rootView rather than searching, so this field and getRoot hold the same
      // LinearLayout; the cast throws ClassCastException for any other root type.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_model;
      LinearLayout llModel = ViewBindings.findChildViewById(rootView, id);
      if (llModel == null) {
        break missingId;
      }

      id = R.id.mQualityRecyclerView;
      // The two RecyclerViews are told apart only by id. Swapping their ids in the layout would
      // swap these fields without any error here, since both have the same type; the same holds
      // for tvCancel and tvCommit.
      RecyclerView mQualityRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mQualityRecyclerView == null) {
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

      return new DialogUploadVideoSettingBinding((LinearLayout) rootView, cbSave,
          immersiveDialogRootView, ivClose, llModel, mQualityRecyclerView, mSimpleLayout,
          mSizeRecyclerView, tvCancel, tvCommit);
    }
    // Lookups run in the order cb_save, iv_close, ll_model, mQualityRecyclerView, mSimpleLayout,
    // mSizeRecyclerView, tv_cancel, tv_commit. If ll_model and tv_commit are both absent, only
    // ll_model is named here.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either a fully bound instance or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
