/*
 * Holds typed references to the views of the QR-code dialog layout, so callers reach each child
 * without doing their own lookups. Either inflate overload builds the view tree from
 * R.layout.dialog_qr_code and hands its root to bind. bind looks up all twelve child views by ID
 * and throws on the first one it cannot find. The private constructor only stores what bind found,
 * so every instance has all fields non-null and tied to one root, and getRoot returns that root
 * for use as the dialog's content.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogQrCodeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the view it is given to FrameLayout, so a layout
   * whose root has another type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flLogoThumb;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivLogoThumb;

  @NonNull
  public final AppCompatImageView ivQrCode;

  @NonNull
  public final AppCompatImageView ivVipTag;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llLogoRow;

  @NonNull
  public final LinearLayout llLogoToggle;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final AppCompatTextView tvCenterLogo;

  /**
   * Declared as a plain TextView, unlike the other text fields, so only TextView methods are
   * reachable through it without a cast.
   */
  @NonNull
  public final TextView tvSave;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogQrCodeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flLogoThumb,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivLogoThumb,
      @NonNull AppCompatImageView ivQrCode, @NonNull AppCompatImageView ivVipTag,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llLogoRow,
      @NonNull LinearLayout llLogoToggle, @NonNull AppCompatTextView tvAction,
      @NonNull AppCompatTextView tvCenterLogo, @NonNull TextView tvSave,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.flLogoThumb = flLogoThumb;
    this.ivClose = ivClose;
    this.ivLogoThumb = ivLogoThumb;
    this.ivQrCode = ivQrCode;
    this.ivVipTag = ivVipTag;
    this.llAction = llAction;
    this.llLogoRow = llLogoRow;
    this.llLogoToggle = llLogoToggle;
    this.tvAction = tvAction;
    this.tvCenterLogo = tvCenterLogo;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the root's own layout_ attributes get no container to build
   * layout params from, which suits a view that will become dialog content.
   */
  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from it
    // while still returning the layout root; attaching here would return the parent, which bind
    // could not use. When attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.dialog_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stores the current resource ID in id before
   * each lookup, so a break out of the labeled block leaves id naming the first view not found.
   */
  @NonNull
  public static DialogQrCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_logo_thumb;
      // findChildViewById searches below rootView and returns null when nothing there has the ID,
      // which triggers the break. If a view of another type has the ID, the assignment throws a
      // ClassCastException instead.
      FrameLayout flLogoThumb = ViewBindings.findChildViewById(rootView, id);
      if (flLogoThumb == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_logo_thumb;
      AppCompatImageView ivLogoThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoThumb == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      AppCompatImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipTag == null) {
        break missingId;
      }

      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.ll_logo_row;
      LinearLayout llLogoRow = ViewBindings.findChildViewById(rootView, id);
      if (llLogoRow == null) {
        break missingId;
      }

      id = R.id.ll_logo_toggle;
      LinearLayout llLogoToggle = ViewBindings.findChildViewById(rootView, id);
      if (llLogoToggle == null) {
        break missingId;
      }

      id = R.id.tv_action;
      AppCompatTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_center_logo;
      AppCompatTextView tvCenterLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterLogo == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new DialogQrCodeBinding((FrameLayout) rootView, flLogoThumb, ivClose, ivLogoThumb,
          ivQrCode, ivVipTag, llAction, llLogoRow, llLogoToggle, tvAction, tvCenterLogo, tvSave,
          tvTitle);
    }
    // Converts the failing ID into its full resource name. For example, if iv_qr_code were absent,
    // the first three lookups pass, id holds R.id.iv_qr_code, and the message ends with a name of
    // the form package:id/iv_qr_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
