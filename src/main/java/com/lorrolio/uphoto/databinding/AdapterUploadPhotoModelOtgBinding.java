/*
 * Binds the adapter_upload_photo_model_otg layout with the same fields, types and lookup order as
 * the binding for adapter_upload_photo_model, but inflates its own layout resource. The two
 * classes are unrelated types, so one cannot be passed where the other is expected. bind checks
 * iv_end, iv_image, tv_expansion, tv_model and tv_recommend in turn and throws a
 * NullPointerException naming the first one missing.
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

public final class AdapterUploadPhotoModelOtgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivEnd;

  @NonNull
  public final AppCompatImageView ivImage;

  /**
   * The root view itself, not a separate child, so llModel and getRoot() return the same object.
   */
  @NonNull
  public final LinearLayout llModel;

  @NonNull
  public final AppCompatTextView tvExpansion;

  @NonNull
  public final AppCompatTextView tvModel;

  @NonNull
  public final ShapeTextView tvRecommend;

  /**
   * Called only from bind once every lookup has returned a view.
   */
  private AdapterUploadPhotoModelOtgBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivEnd, @NonNull AppCompatImageView ivImage,
      @NonNull LinearLayout llModel, @NonNull AppCompatTextView tvExpansion,
      @NonNull AppCompatTextView tvModel, @NonNull ShapeTextView tvRecommend) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.ivImage = ivImage;
    this.llModel = llModel;
    this.tvExpansion = tvExpansion;
    this.tvModel = tvModel;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadPhotoModelOtgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Set attachToParent to true only with a non-null parent, because the addView call dereferences
   * parent.
   */
  @NonNull
  public static AdapterUploadPhotoModelOtgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row root. The optional attach happens
    // next, before bind.
    View root = inflater.inflate(R.layout.adapter_upload_photo_model_otg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadPhotoModelOtgBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Checks stop at the first null. Only that id is reported, even if several views are missing.
    missingId: {
      id = R.id.iv_end;
      AppCompatImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, because a child search cannot return
      // the root. A root that is not a LinearLayout throws ClassCastException here, before the
      // remaining ids are checked.
      LinearLayout llModel = (LinearLayout) rootView;

      id = R.id.tv_expansion;
      AppCompatTextView tvExpansion = ViewBindings.findChildViewById(rootView, id);
      if (tvExpansion == null) {
        break missingId;
      }

      id = R.id.tv_model;
      AppCompatTextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      ShapeTextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // Builds the binding only after all five children were found. Every field is therefore
      // non-null.
      return new AdapterUploadPhotoModelOtgBinding((LinearLayout) rootView, ivEnd, ivImage, llModel,
          tvExpansion, tvModel, tvRecommend);
    }
    // getResourceName produces the full id name, such as com.lorrolio.uphoto:id/tv_model when that
    // view is the first absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
