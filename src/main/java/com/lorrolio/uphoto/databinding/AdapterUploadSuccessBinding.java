/*
 * Gives typed access to the seven child views of the adapter_upload_success layout. Either inflate
 * overload builds the view tree and passes its top view to bind. bind looks up every required
 * child by id and builds the binding only when all seven are found; otherwise it throws, naming
 * the first id it could not find. getRoot then returns the LinearLayout that the caller displays
 * or attaches.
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

/**
 * The constructor is private, so instances come only from bind; each field is set once there and
 * never reassigned.
 */
public final class AdapterUploadSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivBigImage;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatTextView tvAlbumName;

  @NonNull
  public final ShapeTextView tvMark;

  @NonNull
  public final AppCompatTextView tvPhotoName;

  @NonNull
  public final AppCompatTextView tvTime;

  private AdapterUploadSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivBigImage, @NonNull AppCompatImageView ivMore,
      @NonNull AppCompatImageView ivPhoto, @NonNull AppCompatTextView tvAlbumName,
      @NonNull ShapeTextView tvMark, @NonNull AppCompatTextView tvPhotoName,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.ivBigImage = ivBigImage;
    this.ivMore = ivMore;
    this.ivPhoto = ivPhoto;
    this.tvAlbumName = tvAlbumName;
    this.tvMark = tvMark;
    this.tvPhotoName = tvPhotoName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUploadSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own top view rather
    // than the parent, which is what bind needs. The view is attached by hand afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_upload_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id holding the first absent child.
    // For example, if iv_big_image is found but iv_more is not, the search stops there and the
    // message names iv_more.
    missingId: {
      id = R.id.iv_big_image;
      AppCompatImageView ivBigImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBigImage == null) {
        break missingId;
      }

      id = R.id.iv_more;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_album_name;
      AppCompatTextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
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

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException even after every lookup has succeeded.
      return new AdapterUploadSuccessBinding((LinearLayout) rootView, ivBigImage, ivMore, ivPhoto,
          tvAlbumName, tvMark, tvPhotoName, tvTime);
    }
    // getResourceName turns the numeric id into its full resource name, so the
    // NullPointerException message says which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
