/*
 * Holds typed references to the views of the dialog_storage_full layout, so a dialog can reach its
 * two buttons, close image and description text without repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind. bind resolves every child by id and throws as soon as
 * one is absent. The private constructor is reached only from bind, so every instance carries four
 * non-null children, and getRoot returns the privately held root as a FrameLayout.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeButton;
import com.lorrolio.uphoto.R;

public final class DialogStorageFullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeButton btnBuy;

  @NonNull
  public final ShapeButton btnUpdate;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatTextView tvDes;

  private DialogStorageFullBinding(@NonNull FrameLayout rootView, @NonNull ShapeButton btnBuy,
      @NonNull ShapeButton btnUpdate, @NonNull ImageView ivClose, @NonNull AppCompatTextView tvDes) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnUpdate = btnUpdate;
    this.ivClose = ivClose;
    this.tvDes = tvDes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStorageFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStorageFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives layout params suited to it, while attaching
    // is left to the next step. parent must be non-null when attachToParent is true, because the
    // next step calls addView on it.
    View root = inflater.inflate(R.layout.dialog_storage_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStorageFullBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it still names the view that was not
    // found. For example, if btnUpdate is absent, the exception names R.id.btnUpdate and tvDes is
    // never searched.
    missingId: {
      id = R.id.btnBuy;
      ShapeButton btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      ShapeButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_des;
      AppCompatTextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      return new DialogStorageFullBinding((FrameLayout) rootView, btnBuy, btnUpdate, ivClose,
          tvDes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
