/*
 * Binds the adapter_upload_type_dialog layout, whose only view is an AppCompatTextView that serves
 * as both the root and tvAlbum. Because there are no children to look up, bind only checks its
 * argument and casts it.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;

public final class AdapterUploadTypeDialogBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  /**
   * This is the same object as rootView, so getRoot and this field both return the one text view.
   */
  @NonNull
  public final AppCompatTextView tvAlbum;

  private AdapterUploadTypeDialogBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvAlbum) {
    this.rootView = rootView;
    this.tvAlbum = tvAlbum;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUploadTypeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_upload_type_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadTypeDialogBinding bind(@NonNull View rootView) {
    // This explicit check means a null argument fails with an exception that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is any other view type, this cast throws ClassCastException before the binding
    // is built.
    AppCompatTextView tvAlbum = (AppCompatTextView) rootView;

    return new AdapterUploadTypeDialogBinding((AppCompatTextView) rootView, tvAlbum);
  }
}
