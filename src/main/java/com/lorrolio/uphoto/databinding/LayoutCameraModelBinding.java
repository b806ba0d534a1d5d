/*
 * Binds the camera model layout, which has two text views under a LinearLayout root. Callers
 * inflate through the overloads or bind an existing root, and both paths validate that both
 * children exist before returning the binding.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutCameraModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSonyCameraModel;

  @NonNull
  public final TextView tvSonyDesc;

  /**
   * Private, so every instance passes through bind's checks first.
   */
  private LayoutCameraModelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSonyCameraModel, @NonNull TextView tvSonyDesc) {
    this.rootView = rootView;
    this.tvSonyCameraModel = tvSonyCameraModel;
    this.tvSonyDesc = tvSonyDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated without attaching so that bind receives the layout root. Attachment to
   * parent is then done explicitly, and a null parent with attachToParent true throws.
   */
  @NonNull
  public static LayoutCameraModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_camera_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * tvSonyCameraModel is checked before tvSonyDesc. If both are missing, the error names
   * tvSonyCameraModel, because the block exits at the first gap.
   */
  @NonNull
  public static LayoutCameraModelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.tvSonyCameraModel;
      TextView tvSonyCameraModel = ViewBindings.findChildViewById(rootView, id);
      if (tvSonyCameraModel == null) {
        break missingId;
      }

      id = R.id.tvSonyDesc;
      TextView tvSonyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSonyDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws ClassCastException after
      // both lookups succeed.
      return new LayoutCameraModelBinding((LinearLayout) rootView, tvSonyCameraModel, tvSonyDesc);
    }
    // id still holds whichever lookup failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
