/*
 * Binds the adapter_otg_photo_preview layout to typed view fields, so callers reach its views
 * without repeated id lookups. Both inflate overloads create the layout and pass its root to bind.
 * bind finds the four child views by id and builds an instance only when every one is present;
 * otherwise it throws, naming the first id it could not find. getRoot returns the FrameLayout root
 * that bind received.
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
import com.luck.picture.lib.photoview.PhotoView;

public final class AdapterOtgPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeImageView ivPhotoInfo;

  @NonNull
  public final PhotoView mPhotoView;

  @NonNull
  public final RelativeLayout rlInfoView;

  @NonNull
  public final ShapeTextView tvPhotoInfo;

  private AdapterOtgPhotoPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeImageView ivPhotoInfo, @NonNull PhotoView mPhotoView,
      @NonNull RelativeLayout rlInfoView, @NonNull ShapeTextView tvPhotoInfo) {
    this.rootView = rootView;
    this.ivPhotoInfo = ivPhotoInfo;
    this.mPhotoView = mPhotoView;
    this.rlInfoView = rlInfoView;
    this.tvPhotoInfo = tvPhotoInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOtgPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOtgPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build layout params for the root;
    // attaching happens separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_otg_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOtgPhotoPreviewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Lookups run in a fixed order and leave at the first miss; e.g. if ivPhotoInfo is found but
    // mPhotoView is not, id still holds R.id.mPhotoView when the block exits, and only that name
    // is reported even if later views are missing too.
    missingId: {
      id = R.id.ivPhotoInfo;
      ShapeImageView ivPhotoInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoInfo == null) {
        break missingId;
      }

      id = R.id.mPhotoView;
      PhotoView mPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (mPhotoView == null) {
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

      // The cast expects the layout root to be a FrameLayout; any other root type fails here with
      // a ClassCastException instead of the missing-view error.
      return new AdapterOtgPhotoPreviewBinding((FrameLayout) rootView, ivPhotoInfo, mPhotoView,
          rlInfoView, tvPhotoInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
