/*
 * Gives typed access to the eight child views of the adapter_upload_two layout, whose top view is
 * a FrameLayout. Both inflate overloads build the tree and call bind on its root. bind looks up
 * each child by id in declaration order and builds the binding only when none are missing;
 * otherwise it throws, naming the first absent id. Callers use getRoot as the item view and the
 * public fields to fill it.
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

public final class AdapterUploadTwoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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
   * The constructor is private, so bind is the only caller; it keeps the references as given and
   * performs no checks of its own.
   */
  private AdapterUploadTwoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout ivBigImage,
      @NonNull AppCompatImageView ivLock, @NonNull AppCompatImageView ivPhoto,
      @NonNull AppCompatImageView ivRating, @NonNull AppCompatImageView ivRatingLock,
      @NonNull AppCompatImageView ivSelect, @NonNull ShapeTextView tvMark,
      @NonNull AppCompatTextView tvPhotoName) {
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
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUploadTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the inflated top view, which bind
    // expects. Attaching is done separately with addView, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_upload_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadTwoBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and each one updates id before searching. If both iv_lock
    // and iv_rating were absent, the break happens at iv_lock, so only iv_lock is reported.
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

      // The layout's top view must be a FrameLayout; any other type makes this cast throw
      // ClassCastException.
      return new AdapterUploadTwoBinding((FrameLayout) rootView, ivBigImage, ivLock, ivPhoto,
          ivRating, ivRatingLock, ivSelect, tvMark, tvPhotoName);
    }
    // The numeric id becomes its full resource name here, so the exception message says which
    // required view is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
