/*
 * Binds the fast scroller track and thumb views after they have been inflated straight into a
 * caller-supplied parent. The parent then acts as the binding's root. inflate is the only way to
 * create the views, and it always attaches them. bind then finds the thumb image and the track
 * layout among the parent's descendants.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutFastscrollerTrackThumbBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind. After inflate, that is the caller's parent rather than
   * a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView thumbIV;

  @NonNull
  public final LinearLayout trackView;

  private LayoutFastscrollerTrackThumbBinding(@NonNull View rootView,
      @NonNull AppCompatImageView thumbIV, @NonNull LinearLayout trackView) {
    this.rootView = rootView;
    this.thumbIV = thumbIV;
    this.trackView = trackView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, parent is required and there is no attachToParent flag, because the
   * views are always added to parent.
   */
  @NonNull
  public static LayoutFastscrollerTrackThumbBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, so a null parent fails with a message naming it rather than failing later
    // inside inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent when parent is non-null,
    // which is why parent itself is passed to bind next.
    inflater.inflate(R.layout.layout_fastscroller_track_thumb, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFastscrollerTrackThumbBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // thumbIV is checked before trackView, and the first one missing is the one named in the
    // error.
    missingId: {
      id = R.id.thumbIV;
      AppCompatImageView thumbIV = ViewBindings.findChildViewById(rootView, id);
      if (thumbIV == null) {
        break missingId;
      }

      id = R.id.trackView;
      LinearLayout trackView = ViewBindings.findChildViewById(rootView, id);
      if (trackView == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so any View type works as the root.
      return new LayoutFastscrollerTrackThumbBinding(rootView, thumbIV, trackView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
