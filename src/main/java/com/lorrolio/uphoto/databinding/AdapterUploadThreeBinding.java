/*
 * Binds the adapter_upload_three layout, whose top view is a SquareFrameLayout, to eight public
 * child view fields. inflate builds the tree and hands its root to bind. bind resolves each id in
 * a fixed order and constructs the binding only when all eight are present; otherwise it throws
 * with the name of the first missing one. Holders then read the fields directly and use getRoot as
 * the item view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SquareFrameLayout;

public final class AdapterUploadThreeBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final LinearLayout ivBigImage;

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

  /**
   * This constructor is private and stores the views without checking them, relying on bind having
   * already rejected any null lookup.
   */
  private AdapterUploadThreeBinding(@NonNull SquareFrameLayout rootView,
      @NonNull LinearLayout ivBigImage, @NonNull AppCompatImageView ivLock,
      @NonNull AppCompatImageView ivPhoto, @NonNull AppCompatImageView ivRating,
      @NonNull AppCompatImageView ivRatingLock, @NonNull AppCompatImageView ivSelect,
      @NonNull ShapeTextView tvMark, @NonNull AppCompatTextView tvPhotoName) {
    this.rootView = rootView;
    this.ivBigImage = ivBigImage;
    this.ivLock = ivLock;
    this.ivPhoto = ivPhoto;
    this.ivRating = ivRating;
    this.ivRatingLock = ivRatingLock;
    this.ivSelect = ivSelect;
    this.tvMark = tvMark;
    this.tvPhotoName = tvPhotoName;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUploadThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root itself instead of the
    // parent. Adding the view afterwards gives the same tree, but a true attachToParent requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_upload_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadThreeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gathers all eight required children. Any null lookup breaks out with id
    // still set to that step's id and skips the constructor entirely.
    missingId: {
      id = R.id.iv_big_image;
      LinearLayout ivBigImage = ViewBindings.findChildViewById(rootView, id);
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

      // This lookup uses the id ivSelect exactly as written, so the layout must declare a view
      // with that same id name.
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

      // The cast succeeds only if the layout's top view is a SquareFrameLayout or a subclass;
      // otherwise ClassCastException is thrown here.
      return new AdapterUploadThreeBinding((SquareFrameLayout) rootView, ivBigImage, ivLock, ivPhoto,
          ivRating, ivRatingLock, ivSelect, tvMark, tvPhotoName);
    }
    // For example, if every view up to iv_rating_lock is found but ivSelect is absent, id still
    // equals R.id.ivSelect, and the message ends with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
