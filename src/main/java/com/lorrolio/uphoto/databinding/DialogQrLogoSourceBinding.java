/*
 * Binds the four child views of the QR logo-source dialog layout to typed fields. inflate builds
 * the tree from R.layout.dialog_qr_logo_source and passes its LinearLayout root to bind. bind
 * looks up each child by ID and throws with the name of the first one not found, so an instance
 * exists only when all four were found.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogQrLogoSourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llItemAlbum;

  @NonNull
  public final LinearLayout llItemMaterial;

  @NonNull
  public final AppCompatTextView tvConfirm;

  private DialogQrLogoSourceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull LinearLayout llItemAlbum,
      @NonNull LinearLayout llItemMaterial, @NonNull AppCompatTextView tvConfirm) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llItemAlbum = llItemAlbum;
    this.llItemMaterial = llItemMaterial;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrLogoSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrLogoSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root that bind expects. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_qr_logo_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrLogoSourceBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the missing view. Because the search
    // stops at the first miss, a layout lacking both ll_item_album and tv_confirm reports only
    // ll_item_album.
    int id;
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_item_album;
      LinearLayout llItemAlbum = ViewBindings.findChildViewById(rootView, id);
      if (llItemAlbum == null) {
        break missingId;
      }

      id = R.id.ll_item_material;
      LinearLayout llItemMaterial = ViewBindings.findChildViewById(rootView, id);
      if (llItemMaterial == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new DialogQrLogoSourceBinding((LinearLayout) rootView, ivClose, llItemAlbum,
          llItemMaterial, tvConfirm);
    }
    // getResourceName yields the full name, such as package:id/tv_confirm, so the exception
    // message points at the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
