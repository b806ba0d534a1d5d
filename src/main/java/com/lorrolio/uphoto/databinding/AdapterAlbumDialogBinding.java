/*
 * Binds the adapter_album_dialog layout, whose whole tree is one AppCompatTextView. That view is
 * both the root and tvAlbum, so bind does no child lookup and only checks and casts what it is
 * given.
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

public final class AdapterAlbumDialogBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvAlbum;

  private AdapterAlbumDialogBinding(@NonNull AppCompatTextView rootView,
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
  public static AdapterAlbumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAlbumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_album_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAlbumDialogBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null is caught here and reported
    // by parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is made: the root view is tvAlbum. A root of another type throws
    // ClassCastException.
    AppCompatTextView tvAlbum = (AppCompatTextView) rootView;

    // The same object is passed twice, so getRoot() and tvAlbum always refer to one view.
    return new AdapterAlbumDialogBinding((AppCompatTextView) rootView, tvAlbum);
  }
}
