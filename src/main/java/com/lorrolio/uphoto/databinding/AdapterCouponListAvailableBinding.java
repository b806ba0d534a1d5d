/*
 * Binds an inflated adapter_coupon_list_available layout to a LinearLayout root plus nine required
 * children. These are one image view and eight text views. inflate creates the view tree and
 * always funnels into bind. bind checks each id in turn beneath the root and either returns a
 * fully populated, immutable holder or throws with the name of the first view it could not find.
 * Ids here use camelCase names such as R.id.tvCouponAmount, and the layout must define each of
 * them exactly under those names for bind to succeed.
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

public final class AdapterCouponListAvailableBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, which is narrower than the View type the interface
   * declares.
   */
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

  @NonNull
  public final AppCompatTextView tvTime;

  private AdapterCouponListAvailableBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSelect, @NonNull AppCompatTextView tvCouponAmount,
      @NonNull AppCompatTextView tvCouponDes, @NonNull AppCompatTextView tvCouponDiscountUnit,
      @NonNull AppCompatTextView tvCouponTitle, @NonNull AppCompatTextView tvCouponUnit,
      @NonNull AppCompatTextView tvDes, @NonNull AppCompatTextView tvLab,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponDes = tvCouponDes;
    this.tvCouponDiscountUnit = tvCouponDiscountUnit;
    this.tvCouponTitle = tvCouponTitle;
    this.tvCouponUnit = tvCouponUnit;
    this.tvDes = tvDes;
    this.tvLab = tvLab;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCouponListAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates detached with no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCouponListAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params creation here. Attachment is decided by the flag below,
    // which assumes parent is non-null whenever the flag is true.
    View root = inflater.inflate(R.layout.adapter_coupon_list_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCouponListAvailableBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups stop at the first null. If tvCouponUnit and tvLab were both missing, id still holds
    // R.id.tvCouponUnit when the break happens, so only that one is named.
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

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null, which is why every field can be
      // declared NonNull.
      return new AdapterCouponListAvailableBinding((LinearLayout) rootView, ivSelect,
          tvCouponAmount, tvCouponDes, tvCouponDiscountUnit, tvCouponTitle, tvCouponUnit, tvDes,
          tvLab, tvTime);
    }
    // getResourceName gives the package:type/entry form of the id, making the exception text name
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
