/*
 * Wraps the adapter_door_second layout, whose only view is an AppCompatTextView at the root. Both
 * getRoot and tvAlbum return that one view, so bind performs no child lookups and can raise no
 * missing-ID error.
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

public final class AdapterDoorSecondBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvAlbum;

  private AdapterDoorSecondBinding(@NonNull AppCompatTextView rootView,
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
  public static AdapterDoorSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDoorSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the text view itself; when attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_door_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDoorSecondBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this is the only check before the cast; a null rootView fails here
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not an AppCompatTextView.
    AppCompatTextView tvAlbum = (AppCompatTextView) rootView;

    return new AdapterDoorSecondBinding((AppCompatTextView) rootView, tvAlbum);
  }
}
