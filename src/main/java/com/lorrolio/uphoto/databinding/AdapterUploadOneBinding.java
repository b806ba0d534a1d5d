/*
 * Gives typed access to the LinearLayout root of the adapter_upload_one layout and to ten named
 * child views. inflate builds the tree from that layout and passes it to bind, and bind can also
 * wrap a tree that was inflated elsewhere. bind resolves each id in turn and builds the object
 * through the private constructor only if every view is present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterUploadOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout, whereas the failed-upload row binds iv_big_image as AppCompatImageView.
   * Code shared between the two rows cannot treat this field as an image view.
   */
  @NonNull
  public final FrameLayout ivBigImage;

  @NonNull
  public final AppCompatImageView ivLock;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatImageView ivRating;

  @NonNull
  public final AppCompatImageView ivRatingLock;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final ShapeTextView tvMark;

  @NonNull
  public final AppCompatTextView tvPhotoName;

  @NonNull
  public final AppCompatTextView tvPhotoSize;

  @NonNull
  public final ShapeTextView tvUpload;

  /**
   * Only bind calls this, with references it has already checked for null.
   */
  private AdapterUploadOneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout ivBigImage, @NonNull AppCompatImageView ivLock,
      @NonNull AppCompatImageView ivPhoto, @NonNull AppCompatImageView ivRating,
      @NonNull AppCompatImageView ivRatingLock, @NonNull AppCompatImageView ivSelect,
      @NonNull ShapeTextView tvMark, @NonNull AppCompatTextView tvPhotoName,
      @NonNull AppCompatTextView tvPhotoSize, @NonNull ShapeTextView tvUpload) {
    this.rootView = rootView;
    this.ivBigImage = ivBigImage;
    this.ivLock = ivLock;
    this.ivPhoto = ivPhoto;
    this.ivRating = ivRating;
    this.ivRatingLock = ivRatingLock;
    this.ivSelect = ivSelect;
    this.tvMark = tvMark;
    this.tvPhotoName = tvPhotoName;
    this.tvPhotoSize = tvPhotoSize;
    this.tvUpload = tvUpload;
  }

  /**
   * Returns the view passed to bind, cast to LinearLayout there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root is created without a parent, so it has no container layout params and stays detached.
   */
  @NonNull
  public static AdapterUploadOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise the addView call dereferences
   * it and throws a NullPointerException.
   */
  @NonNull
  public static AdapterUploadOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false makes the inflater return the root itself. Attaching is left to the
    // explicit addView so that bind always receives the row root.
    View root = inflater.inflate(R.layout.adapter_upload_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadOneBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Ids are checked in this order and the first null breaks out. If iv_lock and tv_upload were
    // both missing, the message would name iv_lock and tv_upload would never be looked up.
    missingId: {
      id = R.id.iv_big_image;
      // This child must be a FrameLayout. Any other class under this id fails the implicit cast on
      // assignment with ClassCastException.
      FrameLayout ivBigImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBigImage == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      AppCompatImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.iv_rating;
      AppCompatImageView ivRating = ViewBindings.findChildViewById(rootView, id);
      if (ivRating == null) {
        break missingId;
      }

      id = R.id.iv_rating_lock;
      AppCompatImageView ivRatingLock = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingLock == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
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

      id = R.id.tv_photo_size;
      AppCompatTextView tvPhotoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoSize == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      ShapeTextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // Reached only with all ten children found. The root cast throws ClassCastException if the
      // top-level view is not a LinearLayout.
      return new AdapterUploadOneBinding((LinearLayout) rootView, ivBigImage, ivLock, ivPhoto,
          ivRating, ivRatingLock, ivSelect, tvMark, tvPhotoName, tvPhotoSize, tvUpload);
    }
    // Converts the failing int id back to its package:type/entry name; for example,
    // com.lorrolio.uphoto:id/iv_rating_lock if that were the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries that name, so a layout edit that drops or renames a view shows which
    // id bind expected.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
