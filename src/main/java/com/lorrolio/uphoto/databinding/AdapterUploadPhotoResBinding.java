/*
 * Wraps the adapter_upload_photo_res layout, whose root is a FrameLayout, with typed references to
 * its two children, tv_name and tv_recommend. Both inflate overloads pass the new tree to bind.
 * bind checks the two ids in that order and throws a NullPointerException naming the first one
 * missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterUploadPhotoResBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final ShapeTextView tvRecommend;

  /**
   * Private: instances exist only after bind has found both children.
   */
  private AdapterUploadPhotoResBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvName, @NonNull ShapeTextView tvRecommend) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvRecommend = tvRecommend;
  }

  /**
   * Returns FrameLayout, matching the cast in bind, whereas the other row bindings here return
   * LinearLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadPhotoResBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUploadPhotoResBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the root itself. The root is added to parent below only when
    // requested, and that requires parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_upload_photo_res, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadPhotoResBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // If tv_name is absent, tv_recommend is never checked and the message names tv_name.
    missingId: {
      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      ShapeTextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top-level view is not a
      // FrameLayout.
      return new AdapterUploadPhotoResBinding((FrameLayout) rootView, tvName, tvRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
