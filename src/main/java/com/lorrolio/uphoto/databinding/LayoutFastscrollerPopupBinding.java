/*
 * Binds the fast scroller popup layout, whose root is itself the popup text view. The binding
 * therefore exposes that one view twice, once as the root and once as fastScrollPopupTV.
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

public final class LayoutFastscrollerPopupBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  /**
   * The same object as rootView, because bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final AppCompatTextView fastScrollPopupTV;

  private LayoutFastscrollerPopupBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView fastScrollPopupTV) {
    this.rootView = rootView;
    this.fastScrollPopupTV = fastScrollPopupTV;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFastscrollerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the text view itself, which bind then casts. An
   * attach request with a null parent throws from addView.
   */
  @NonNull
  public static LayoutFastscrollerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fastscroller_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFastscrollerPopupBinding bind(@NonNull View rootView) {
    // No child ids are checked, so null is the only missing-view case.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatTextView throws ClassCastException here.
    AppCompatTextView view = (AppCompatTextView) rootView;

    return new LayoutFastscrollerPopupBinding(view, view);
  }
}
