/*
 * Binds the fragment_photos layout to fourteen typed view fields plus its LinearLayout root. Both
 * inflate overloads create the tree from that layout and hand the root to bind, which resolves
 * each id in order. bind only constructs the holder once every lookup has succeeded. The first
 * absent id aborts with a NullPointerException carrying its resource name, so a layout edit that
 * drops or renames an id fails here rather than later in use.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentPhotosBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btnEdit;

  @NonNull
  public final AppCompatTextView btnEditCancel;

  /**
   * Typed as AppCompatTextView, so only TextView APIs are available on it without a further cast.
   */
  @NonNull
  public final AppCompatTextView cbSelectAll;

  @NonNull
  public final LinearLayout llPhotoEdit;

  @NonNull
  public final LinearLayout llToEdit;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final ShapeTextView tvPhotoAiSelect;

  @NonNull
  public final ShapeTextView tvPhotoDelete;

  @NonNull
  public final ShapeTextView tvPhotoHide;

  @NonNull
  public final ShapeTextView tvPhotoMove;

  @NonNull
  public final ShapeTextView tvPhotoSend;

  /**
   * The only field typed as plain TextView, so the layout may hold any TextView subclass under
   * this id.
   */
  @NonNull
  public final TextView tvSelectCount;

  @NonNull
  public final ShapeTextView tvUpload;

  /**
   * Private so instances come only from bind, where every argument has already been checked for
   * null.
   */
  private FragmentPhotosBinding(@NonNull LinearLayout rootView, @NonNull ShapeTextView btnEdit,
      @NonNull AppCompatTextView btnEditCancel, @NonNull AppCompatTextView cbSelectAll,
      @NonNull LinearLayout llPhotoEdit, @NonNull LinearLayout llToEdit,
      @NonNull MagicIndicator mMagicIndicator, @NonNull RecyclerView mRecyclerView,
      @NonNull ShapeTextView tvPhotoAiSelect, @NonNull ShapeTextView tvPhotoDelete,
      @NonNull ShapeTextView tvPhotoHide, @NonNull ShapeTextView tvPhotoMove,
      @NonNull ShapeTextView tvPhotoSend, @NonNull TextView tvSelectCount,
      @NonNull ShapeTextView tvUpload) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnEditCancel = btnEditCancel;
    this.cbSelectAll = cbSelectAll;
    this.llPhotoEdit = llPhotoEdit;
    this.llToEdit = llToEdit;
    this.mMagicIndicator = mMagicIndicator;
    this.mRecyclerView = mRecyclerView;
    this.tvPhotoAiSelect = tvPhotoAiSelect;
    this.tvPhotoDelete = tvPhotoDelete;
    this.tvPhotoHide = tvPhotoHide;
    this.tvPhotoMove = tvPhotoMove;
    this.tvPhotoSend = tvPhotoSend;
    this.tvSelectCount = tvSelectCount;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left detached for the caller to add
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's root for bind; the
    // parent, if any, only supplies that root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotosBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnEdit;
      // Each lookup scans rootView's descendants, excluding rootView itself.
      ShapeTextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnEditCancel;
      AppCompatTextView btnEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCancel == null) {
        break missingId;
      }

      id = R.id.cbSelectAll;
      AppCompatTextView cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.llPhotoEdit;
      LinearLayout llPhotoEdit = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoEdit == null) {
        break missingId;
      }

      id = R.id.llToEdit;
      LinearLayout llToEdit = ViewBindings.findChildViewById(rootView, id);
      if (llToEdit == null) {
        break missingId;
      }

      // A view under this id that is not a MagicIndicator would fail the assignment's cast with
      // ClassCastException rather than reach the null check.
      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvPhotoAiSelect;
      ShapeTextView tvPhotoAiSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAiSelect == null) {
        break missingId;
      }

      // The delete, hide and send views use snake_case layout ids while their fields are
      // camelCase. Renaming either side must keep these R.id references in step.
      id = R.id.tv_photo_delete;
      ShapeTextView tvPhotoDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoDelete == null) {
        break missingId;
      }

      id = R.id.tv_photo_hide;
      ShapeTextView tvPhotoHide = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoHide == null) {
        break missingId;
      }

      // tvPhotoMove keeps a camelCase id, unlike its delete, hide and send neighbours.
      id = R.id.tvPhotoMove;
      ShapeTextView tvPhotoMove = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoMove == null) {
        break missingId;
      }

      id = R.id.tv_photo_send;
      ShapeTextView tvPhotoSend = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoSend == null) {
        break missingId;
      }

      id = R.id.tvSelectCount;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      ShapeTextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // Several neighbouring parameters share the ShapeTextView type, so arguments swapped out of
      // constructor order would still compile.
      return new FragmentPhotosBinding((LinearLayout) rootView, btnEdit, btnEditCancel, cbSelectAll,
          llPhotoEdit, llToEdit, mMagicIndicator, mRecyclerView, tvPhotoAiSelect, tvPhotoDelete,
          tvPhotoHide, tvPhotoMove, tvPhotoSend, tvSelectCount, tvUpload);
    }
    // id still holds the value set before the failed lookup; if delete is found but hide is not,
    // the message ends in id/tv_photo_hide.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
