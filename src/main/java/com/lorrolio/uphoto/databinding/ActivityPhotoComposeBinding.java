/*
 * Binds the activity_photo_compose layout: the root LinearLayout plus 14 child views, among them a
 * CropImageView from the canhub cropper library, a RotateRulerView and a RecyclerView, each looked
 * up once and kept in final fields. Callers reach bind either through an inflate method or with a
 * tree they inflated themselves. bind checks the ids in declaration order and builds the object
 * only when all are present, so no field is ever null. A missing id ends in a NullPointerException
 * carrying its resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.work.edit.widget.RotateRulerView;

public final class ActivityPhotoComposeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as com.canhub.cropper.CropImageView, so the view with this id must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final FrameLayout flCropViewport;

  @NonNull
  public final AppCompatImageView ivComposeClose;

  @NonNull
  public final AppCompatImageView ivComposeConfirm;

  @NonNull
  public final LinearLayout llFreeRotate;

  @NonNull
  public final LinearLayout llTabCropMode;

  @NonNull
  public final LinearLayout llTabRotateMode;

  /**
   * Typed as the app's RotateRulerView, and the same class requirement applies.
   */
  @NonNull
  public final RotateRulerView rotateRuler;

  @NonNull
  public final RecyclerView rvComposeTools;

  @NonNull
  public final AppCompatTextView tvRotateDegree;

  @NonNull
  public final AppCompatTextView tvTabCropMode;

  @NonNull
  public final AppCompatTextView tvTabRotateMode;

  /**
   * Bound as a bare View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View viewTabCropIndicator;

  @NonNull
  public final View viewTabRotateIndicator;

  /**
   * Private; bind is the only caller and passes its arguments in this exact order, so adding a
   * view means changing both this parameter list and that call.
   */
  private ActivityPhotoComposeBinding(@NonNull LinearLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull FrameLayout flCropViewport,
      @NonNull AppCompatImageView ivComposeClose, @NonNull AppCompatImageView ivComposeConfirm,
      @NonNull LinearLayout llFreeRotate, @NonNull LinearLayout llTabCropMode,
      @NonNull LinearLayout llTabRotateMode, @NonNull RotateRulerView rotateRuler,
      @NonNull RecyclerView rvComposeTools, @NonNull AppCompatTextView tvRotateDegree,
      @NonNull AppCompatTextView tvTabCropMode, @NonNull AppCompatTextView tvTabRotateMode,
      @NonNull View viewTabCropIndicator, @NonNull View viewTabRotateIndicator) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.flCropViewport = flCropViewport;
    this.ivComposeClose = ivComposeClose;
    this.ivComposeConfirm = ivComposeConfirm;
    this.llFreeRotate = llFreeRotate;
    this.llTabCropMode = llTabCropMode;
    this.llTabRotateMode = llTabRotateMode;
    this.rotateRuler = rotateRuler;
    this.rvComposeTools = rvComposeTools;
    this.tvRotateDegree = tvRotateDegree;
    this.tvTabCropMode = tvTabCropMode;
    this.tvTabRotateMode = tvTabRotateMode;
    this.viewTabCropIndicator = viewTabCropIndicator;
    this.viewTabRotateIndicator = viewTabRotateIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not resolved against a container.
   */
  @NonNull
  public static ActivityPhotoComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the inflater can build layout params for the root, while
    // attachToRoot false keeps the returned view as the LinearLayout root that bind casts.
    View root = inflater.inflate(R.layout.activity_photo_compose, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoComposeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // Example: with cropImageView present but flCropViewport absent, id holds R.id.flCropViewport
    // when the block breaks, and none of the 12 later ids are checked.
    missingId: {
      id = R.id.cropImageView;
      // findChildViewById is generic, so a view found under this id but of another class fails at
      // this typed assignment with ClassCastException, not with the missing-view error.
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.flCropViewport;
      FrameLayout flCropViewport = ViewBindings.findChildViewById(rootView, id);
      if (flCropViewport == null) {
        break missingId;
      }

      id = R.id.ivComposeClose;
      AppCompatImageView ivComposeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivComposeClose == null) {
        break missingId;
      }

      id = R.id.ivComposeConfirm;
      AppCompatImageView ivComposeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivComposeConfirm == null) {
        break missingId;
      }

      id = R.id.llFreeRotate;
      LinearLayout llFreeRotate = ViewBindings.findChildViewById(rootView, id);
      if (llFreeRotate == null) {
        break missingId;
      }

      id = R.id.llTabCropMode;
      LinearLayout llTabCropMode = ViewBindings.findChildViewById(rootView, id);
      if (llTabCropMode == null) {
        break missingId;
      }

      id = R.id.llTabRotateMode;
      LinearLayout llTabRotateMode = ViewBindings.findChildViewById(rootView, id);
      if (llTabRotateMode == null) {
        break missingId;
      }

      id = R.id.rotateRuler;
      RotateRulerView rotateRuler = ViewBindings.findChildViewById(rootView, id);
      if (rotateRuler == null) {
        break missingId;
      }

      id = R.id.rvComposeTools;
      RecyclerView rvComposeTools = ViewBindings.findChildViewById(rootView, id);
      if (rvComposeTools == null) {
        break missingId;
      }

      id = R.id.tvRotateDegree;
      AppCompatTextView tvRotateDegree = ViewBindings.findChildViewById(rootView, id);
      if (tvRotateDegree == null) {
        break missingId;
      }

      id = R.id.tvTabCropMode;
      AppCompatTextView tvTabCropMode = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCropMode == null) {
        break missingId;
      }

      id = R.id.tvTabRotateMode;
      AppCompatTextView tvTabRotateMode = ViewBindings.findChildViewById(rootView, id);
      if (tvTabRotateMode == null) {
        break missingId;
      }

      id = R.id.viewTabCropIndicator;
      View viewTabCropIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTabCropIndicator == null) {
        break missingId;
      }

      id = R.id.viewTabRotateIndicator;
      View viewTabRotateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTabRotateIndicator == null) {
        break missingId;
      }

      // Reached only after all 14 lookups succeed; the LinearLayout cast comes last, so a wrong
      // root type shows up only once every child has been found.
      return new ActivityPhotoComposeBinding((LinearLayout) rootView, cropImageView, flCropViewport,
          ivComposeClose, ivComposeConfirm, llFreeRotate, llTabCropMode, llTabRotateMode,
          rotateRuler, rvComposeTools, tvRotateDegree, tvTabCropMode, tvTabRotateMode,
          viewTabCropIndicator, viewTabRotateIndicator);
    }
    // getResourceName gives the package:id/entry form, so a missing rotateRuler produces a message
    // ending in id/rotateRuler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
