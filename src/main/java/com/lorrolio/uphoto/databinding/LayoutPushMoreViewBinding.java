/*
 * Binds layout_push_more_view, a LinearLayout root holding six ShapeImageView buttons and two
 * nested LinearLayouts, llBeauty0 and llBeauty1. inflate builds the view tree, optionally attaches
 * it, and passes it to bind. bind looks up all eight children by id in a fixed order and stops at
 * the first one that is absent, throwing with that child's resource name. A returned binding
 * therefore holds non-null references to all eight views and to the root.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;
import com.lorrolio.uphoto.R;

public final class LayoutPushMoreViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeImageView ivBeauty0;

  @NonNull
  public final ShapeImageView ivBeauty1;

  @NonNull
  public final ShapeImageView ivCamera;

  @NonNull
  public final ShapeImageView ivFlash;

  @NonNull
  public final ShapeImageView ivMicrophone;

  @NonNull
  public final ShapeImageView ivShare;

  /**
   * Found by id among the root's children rather than by casting the root, so unlike rootView it
   * is a nested layout.
   */
  @NonNull
  public final LinearLayout llBeauty0;

  @NonNull
  public final LinearLayout llBeauty1;

  /**
   * Private, so instances come only from bind, after all eight lookups have returned non-null
   * views.
   */
  private LayoutPushMoreViewBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeImageView ivBeauty0, @NonNull ShapeImageView ivBeauty1,
      @NonNull ShapeImageView ivCamera, @NonNull ShapeImageView ivFlash,
      @NonNull ShapeImageView ivMicrophone, @NonNull ShapeImageView ivShare,
      @NonNull LinearLayout llBeauty0, @NonNull LinearLayout llBeauty1) {
    this.rootView = rootView;
    this.ivBeauty0 = ivBeauty0;
    this.ivBeauty1 = ivBeauty1;
    this.ivCamera = ivCamera;
    this.ivFlash = ivFlash;
    this.ivMicrophone = ivMicrophone;
    this.ivShare = ivShare;
    this.llBeauty0 = llBeauty0;
    this.llBeauty1 = llBeauty1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushMoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated view gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself comes back; attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_push_more_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushMoreViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first so that a break leaves id pointing at the view that was not
    // found.
    missingId: {
      // Lookup order decides which view is reported: with both ivFlash and llBeauty1 missing, only
      // ivFlash is named, because the break happens before llBeauty1 is checked.
      id = R.id.ivBeauty0;
      ShapeImageView ivBeauty0 = ViewBindings.findChildViewById(rootView, id);
      if (ivBeauty0 == null) {
        break missingId;
      }

      id = R.id.ivBeauty1;
      ShapeImageView ivBeauty1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBeauty1 == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ShapeImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivFlash;
      ShapeImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.ivMicrophone;
      ShapeImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ShapeImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llBeauty0;
      LinearLayout llBeauty0 = ViewBindings.findChildViewById(rootView, id);
      if (llBeauty0 == null) {
        break missingId;
      }

      id = R.id.llBeauty1;
      LinearLayout llBeauty1 = ViewBindings.findChildViewById(rootView, id);
      if (llBeauty1 == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new LayoutPushMoreViewBinding((LinearLayout) rootView, ivBeauty0, ivBeauty1, ivCamera,
          ivFlash, ivMicrophone, ivShare, llBeauty0, llBeauty1);
    }
    // Reached only through a break; for example, with llBeauty0 absent, id holds R.id.llBeauty0
    // and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
