/*
 * Wraps the dialog_pay_type layout in typed references to its root and eight child views. inflate
 * builds the tree from the layout and hands it to bind, and bind can also be given a tree inflated
 * elsewhere. bind looks up each child by id in declaration order and throws a NullPointerException
 * naming the first id it cannot find, so a binding is only created when every child was found. The
 * fields are final and set once in the private constructor, so a binding's references never
 * change.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.DeleteTextView;
import com.lorrolio.uphoto.ui.view.SettingBar;

/**
 * Instances come only from bind, so each public field refers to a child that existed when the
 * binding was made.
 */
public final class DialogPayTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final SettingBar sbAli;

  @NonNull
  public final SettingBar sbWechat;

  @NonNull
  public final TextView tvCouponAmountBottom;

  @NonNull
  public final DeleteTextView tvOriginalPrice;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final AppCompatTextView tvPayPriceBottom;

  /**
   * Private so that the null checks in bind cannot be bypassed; it only stores its arguments.
   */
  private DialogPayTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llCoupon, @NonNull SettingBar sbAli, @NonNull SettingBar sbWechat,
      @NonNull TextView tvCouponAmountBottom, @NonNull DeleteTextView tvOriginalPrice,
      @NonNull TextView tvPay, @NonNull AppCompatTextView tvPayPriceBottom) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llCoupon = llCoupon;
    this.sbAli = sbAli;
    this.sbWechat = sbWechat;
    this.tvCouponAmountBottom = tvCouponAmountBottom;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPay = tvPay;
    this.tvPayPriceBottom = tvPayPriceBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attaching off, so the addView branch below is never taken from here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach off. A non-null parent still supplies the root's layout params,
    // and the returned view stays the layout's own root rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.dialog_pay_type, parent, false);
    if (attachToParent) {
      // Attaching needs a parent: attachToParent true with a null parent throws a
      // NullPointerException here, before any lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.ivClose;
      // findChildViewById is generic, so a view with this id but of an unrelated class fails with
      // ClassCastException at this assignment instead of reaching the break.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCoupon;
      LinearLayout llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.sbAli;
      SettingBar sbAli = ViewBindings.findChildViewById(rootView, id);
      if (sbAli == null) {
        break missingId;
      }

      id = R.id.sbWechat;
      SettingBar sbWechat = ViewBindings.findChildViewById(rootView, id);
      if (sbWechat == null) {
        break missingId;
      }

      id = R.id.tvCouponAmountBottom;
      TextView tvCouponAmountBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmountBottom == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      DeleteTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPayPriceBottom;
      AppCompatTextView tvPayPriceBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPriceBottom == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even after
      // all children were found.
      return new DialogPayTypeBinding((LinearLayout) rootView, ivClose, llCoupon, sbAli, sbWechat,
          tvCouponAmountBottom, tvOriginalPrice, tvPay, tvPayPriceBottom);
    }
    // Reached only through a break, so id holds the first missing view, e.g. "Missing required
    // view with ID: com.lorrolio.uphoto:id/tvPay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
