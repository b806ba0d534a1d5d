/*
 * Binds the adapter_photo_preview layout to typed fields for an info badge and text, and for two
 * image views. One is a PhotoView and the other a SubsamplingScaleImageView. Either inflate
 * overload creates the layout and hands the root to bind. bind requires all five children, checked
 * in a fixed order, and throws with the first missing id's resource name when one is absent.
 * getRoot returns the FrameLayout root unchanged.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.photoview.PhotoView;

public final class AdapterPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeImageView ivPhotoInfo;

  /**
   * Required just as strictly as previewImage: bind fails if the layout lacks either image view.
   */
  @NonNull
  public final SubsamplingScaleImageView longImg;

  @NonNull
  public final PhotoView previewImage;

  @NonNull
  public final RelativeLayout rlInfoView;

  @NonNull
  public final ShapeTextView tvPhotoInfo;

  private AdapterPhotoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeImageView ivPhotoInfo, @NonNull SubsamplingScaleImageView longImg,
      @NonNull PhotoView previewImage, @NonNull RelativeLayout rlInfoView,
      @NonNull ShapeTextView tvPhotoInfo) {
    this.rootView = rootView;
    this.ivPhotoInfo = ivPhotoInfo;
    this.longImg = longImg;
    this.previewImage = previewImage;
    this.rlInfoView = rlInfoView;
    this.tvPhotoInfo = tvPhotoInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPhotoPreviewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // The search stops at the first miss; e.g. if ivPhotoInfo and longImg are found but
    // preview_image is not, id holds R.id.preview_image, rlInfoView and tvPhotoInfo are never
    // searched, and the exception names preview_image.
    missingId: {
      id = R.id.ivPhotoInfo;
      ShapeImageView ivPhotoInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoInfo == null) {
        break missingId;
      }

      id = R.id.longImg;
      SubsamplingScaleImageView longImg = ViewBindings.findChildViewById(rootView, id);
      if (longImg == null) {
        break missingId;
      }

      id = R.id.preview_image;
      PhotoView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.rlInfoView;
      RelativeLayout rlInfoView = ViewBindings.findChildViewById(rootView, id);
      if (rlInfoView == null) {
        break missingId;
      }

      id = R.id.tvPhotoInfo;
      ShapeTextView tvPhotoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoInfo == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; a root that is not a FrameLayout still fails
      // here with ClassCastException.
      return new AdapterPhotoPreviewBinding((FrameLayout) rootView, ivPhotoInfo, longImg,
          previewImage, rlInfoView, tvPhotoInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
