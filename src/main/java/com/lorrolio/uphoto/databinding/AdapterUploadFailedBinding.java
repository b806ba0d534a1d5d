/*
 * Wraps the adapter_upload_failed layout in an object that holds typed references to its
 * LinearLayout root and eleven named child views, so callers do not repeat findViewById calls.
 * Both inflate overloads build the view tree from that layout and hand it to bind. bind looks each
 * child up once, in a fixed order, and calls the private constructor only when all of them are
 * present. Otherwise the first missing id stops the lookup and is thrown as a
 * NullPointerException, so any instance has every field set.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterUploadFailedBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the concrete LinearLayout type
   * rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnReUpload;

  @NonNull
  public final AppCompatImageView ivBigImage;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final TextView tvDel;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvErrorLog;

  @NonNull
  public final ShapeTextView tvMark;

  @NonNull
  public final AppCompatTextView tvPhotoName;

  @NonNull
  public final AppCompatTextView tvTime;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. It stores the
   * references as given and does not check them again.
   */
  private AdapterUploadFailedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnReUpload, @NonNull AppCompatImageView ivBigImage,
      @NonNull AppCompatImageView ivPhoto, @NonNull AppCompatImageView ivSelect,
      @NonNull LinearLayout llView, @NonNull TextView tvDel, @NonNull AppCompatTextView tvError,
      @NonNull AppCompatTextView tvErrorLog, @NonNull ShapeTextView tvMark,
      @NonNull AppCompatTextView tvPhotoName, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.btnReUpload = btnReUpload;
    this.ivBigImage = ivBigImage;
    this.ivPhoto = ivPhoto;
    this.ivSelect = ivSelect;
    this.llView = llView;
    this.tvDel = tvDel;
    this.tvError = tvError;
    this.tvErrorLog = tvErrorLog;
    this.tvMark = tvMark;
    this.tvPhotoName = tvPhotoName;
    this.tvTime = tvTime;
  }

  /**
   * Returns the same object bind received, already narrowed to LinearLayout by the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static AdapterUploadFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent with attachToParent false lets the inflater build the root's layout params from
   * parent without adding the root to it. attachToParent true requires a non-null parent, because
   * parent.addView on null throws a NullPointerException.
   */
  @NonNull
  public static AdapterUploadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that the inflater returns the root itself rather than
    // parent. Any adding is done in the separate step below, before bind runs.
    View root = inflater.inflate(R.layout.adapter_upload_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadFailedBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any break jumps past the return to the error path, with id still naming the lookup that
    // failed. Lookups run in the order written, so only the first absent view is reported: if both
    // iv_photo and tv_time are absent, the message names iv_photo.
    missingId: {
      id = R.id.btn_re_upload;
      // The found view is cast to the declared field type on assignment. A view with this id but a
      // different class throws ClassCastException instead of reaching the null check.
      AppCompatButton btnReUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnReUpload == null) {
        break missingId;
      }

      id = R.id.iv_big_image;
      AppCompatImageView ivBigImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBigImage == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ll_view;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.tv_del;
      TextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_error;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_error_log;
      AppCompatTextView tvErrorLog = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorLog == null) {
        break missingId;
      }

      id = R.id.tv_mark;
      ShapeTextView tvMark = ViewBindings.findChildViewById(rootView, id);
      if (tvMark == null) {
        break missingId;
      }

      id = R.id.tv_photo_name;
      AppCompatTextView tvPhotoName = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast of the root throws ClassCastException if the layout's top-level view is not a
      // LinearLayout. It is reached only after all eleven lookups succeed.
      return new AdapterUploadFailedBinding((LinearLayout) rootView, btnReUpload, ivBigImage,
          ivPhoto, ivSelect, llView, tvDel, tvError, tvErrorLog, tvMark, tvPhotoName, tvTime);
    }
    // getResourceName gives package:type/entry. For example, if tv_time were the only one absent,
    // the message ends in com.lorrolio.uphoto:id/tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception also escapes both inflate overloads, since they end in bind. With
    // attachToParent true, the root has already been added to parent by the time it is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
