/*
 * Gives typed access to the views of R.layout.adapter_move_album_dialog. inflate builds the tree
 * and hands the root to bind, which finds a plain text view and a ShapeTextView and throws on the
 * first one missing. The binding keeps the FrameLayout root and both views as final fields.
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

public final class AdapterMoveAlbumDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvAlbum;

  /**
   * Typed as ShapeTextView, so the layout must declare that class under tvCurrentAlbum. The
   * generic lookup result is cast on assignment in bind.
   */
  @NonNull
  public final ShapeTextView tvCurrentAlbum;

  private AdapterMoveAlbumDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvAlbum, @NonNull ShapeTextView tvCurrentAlbum) {
    this.rootView = rootView;
    this.tvAlbum = tvAlbum;
    this.tvCurrentAlbum = tvCurrentAlbum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMoveAlbumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMoveAlbumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params. Attaching is done below on
    // request, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_move_album_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMoveAlbumDialogBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.tvAlbum;
      AppCompatTextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tvCurrentAlbum;
      // A view under this id that is not a ShapeTextView makes this assignment throw
      // ClassCastException, not the missing-view exception.
      ShapeTextView tvCurrentAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAlbum == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a FrameLayout.
      return new AdapterMoveAlbumDialogBinding((FrameLayout) rootView, tvAlbum, tvCurrentAlbum);
    }
    // id is the identifier that failed. If tvAlbum was found and tvCurrentAlbum was not, the
    // message carries tvCurrentAlbum's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
