/*
 * Binds an inflated adapter_coupon_list_no_available layout to a LinearLayout root and ten
 * required children. It reuses the same ids as the available-coupon holder, such as R.id.ivSelect
 * and R.id.tvCouponAmount, and adds tvNoAvailableDes. The inflate overloads create the view tree
 * and pass its root to bind. bind resolves the ids in a fixed sequence and returns a complete
 * immutable holder, or throws naming the first absent view. Because the ids are shared, code that
 * fills the common fields can address both layouts by the same names, while only this one offers
 * tvNoAvailableDes.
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

public final class AdapterCouponListNoAvailableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final AppCompatTextView tvCouponAmount;

  @NonNull
  public final AppCompatTextView tvCouponDes;

  @NonNull
  public final AppCompatTextView tvCouponDiscountUnit;

  @NonNull
  public final AppCompatTextView tvCouponTitle;

  @NonNull
  public final AppCompatTextView tvCouponUnit;

  @NonNull
  public final AppCompatTextView tvDes;

  @NonNull
  public final AppCompatTextView tvLab;

  /**
   * The one child this holder has beyond the available-coupon holder; bind still requires it, so
   * the layout must contain it.
   */
  @NonNull
  public final AppCompatTextView tvNoAvailableDes;

  @NonNull
  public final AppCompatTextView tvTime;

  private AdapterCouponListNoAvailableBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSelect, @NonNull AppCompatTextView tvCouponAmount,
      @NonNull AppCompatTextView tvCouponDes, @NonNull AppCompatTextView tvCouponDiscountUnit,
      @NonNull AppCompatTextView tvCouponTitle, @NonNull AppCompatTextView tvCouponUnit,
      @NonNull AppCompatTextView tvDes, @NonNull AppCompatTextView tvLab,
      @NonNull AppCompatTextView tvNoAvailableDes, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponDes = tvCouponDes;
    this.tvCouponDiscountUnit = tvCouponDiscountUnit;
    this.tvCouponTitle = tvCouponTitle;
    this.tvCouponUnit = tvCouponUnit;
    this.tvDes = tvDes;
    this.tvLab = tvLab;
    this.tvNoAvailableDes = tvNoAvailableDes;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCouponListNoAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: no parent layout params are applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCouponListNoAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with false lets the inflater pick layout params matching the parent. The
    // addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_coupon_list_no_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCouponListNoAvailableBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // The lookup order fixes which id is reported. With tvNoAvailableDes and tvTime both missing,
    // the break happens while id holds R.id.tvNoAvailableDes, and tvTime is never checked.
    missingId: {
      id = R.id.ivSelect;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tvCouponAmount;
      AppCompatTextView tvCouponAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmount == null) {
        break missingId;
      }

      id = R.id.tvCouponDes;
      AppCompatTextView tvCouponDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDes == null) {
        break missingId;
      }

      id = R.id.tvCouponDiscountUnit;
      AppCompatTextView tvCouponDiscountUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDiscountUnit == null) {
        break missingId;
      }

      id = R.id.tvCouponTitle;
      AppCompatTextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      id = R.id.tvCouponUnit;
      AppCompatTextView tvCouponUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponUnit == null) {
        break missingId;
      }

      id = R.id.tvDes;
      AppCompatTextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvLab;
      AppCompatTextView tvLab = ViewBindings.findChildViewById(rootView, id);
      if (tvLab == null) {
        break missingId;
      }

      id = R.id.tvNoAvailableDes;
      AppCompatTextView tvNoAvailableDes = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAvailableDes == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed, so no field of the holder is ever null.
      return new AdapterCouponListNoAvailableBinding((LinearLayout) rootView, ivSelect,
          tvCouponAmount, tvCouponDes, tvCouponDiscountUnit, tvCouponTitle, tvCouponUnit, tvDes,
          tvLab, tvNoAvailableDes, tvTime);
    }
    // Maps the numeric id to its full resource name so the exception message tells which required
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
