/*
 * Wraps the dialog_photo_edit_source layout: its LinearLayout root plus two LinearLayout rows and
 * one AppCompatTextView, each found by id. inflate builds the tree and passes it to bind, which
 * checks the three children in order and throws a NullPointerException naming the first missing
 * id, so a binding exists only when all three were found.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogPhotoEditSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llItemUseOriginal;

  @NonNull
  public final LinearLayout llItemUseSaved;

  @NonNull
  public final AppCompatTextView tvCancel;

  /**
   * Private so that instances come only from bind's null-checked lookups.
   */
  private DialogPhotoEditSourceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemUseOriginal, @NonNull LinearLayout llItemUseSaved,
      @NonNull AppCompatTextView tvCancel) {
    this.rootView = rootView;
    this.llItemUseOriginal = llItemUseOriginal;
    this.llItemUseSaved = llItemUseSaved;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoEditSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoEditSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach off so the returned view is this layout's root; the parent only lends
    // layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.dialog_photo_edit_source, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoEditSourceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.llItemUseOriginal;
      // If both rows are missing, the error names llItemUseOriginal, since it is checked first.
      LinearLayout llItemUseOriginal = ViewBindings.findChildViewById(rootView, id);
      if (llItemUseOriginal == null) {
        break missingId;
      }

      id = R.id.llItemUseSaved;
      LinearLayout llItemUseSaved = ViewBindings.findChildViewById(rootView, id);
      if (llItemUseSaved == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws ClassCastException here,
      // after the three lookups.
      return new DialogPhotoEditSourceBinding((LinearLayout) rootView, llItemUseOriginal,
          llItemUseSaved, tvCancel);
    }
    // id holds the first view not found, e.g. "com.lorrolio.uphoto:id/tvCancel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
