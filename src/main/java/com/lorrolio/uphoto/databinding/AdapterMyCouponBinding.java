/*
 * Gives typed access to the views of R.layout.adapter_my_coupon. inflate creates the tree and
 * passes its root to bind, which looks up eight text views in a fixed order and throws on the
 * first one that is missing. The binding exposes the LinearLayout root and the eight views as
 * final fields. Callers can set text and listeners on those fields without searching the tree
 * again.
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

public final class AdapterMyCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set only by bind after a non-null lookup. The same holds for the seven text view fields below,
   * so none is null after construction.
   */
  @NonNull
  public final AppCompatTextView tvButton;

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
  public final AppCompatTextView tvTime;

  private AdapterMyCouponBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvButton,
      @NonNull AppCompatTextView tvCouponAmount, @NonNull AppCompatTextView tvCouponDes,
      @NonNull AppCompatTextView tvCouponDiscountUnit, @NonNull AppCompatTextView tvCouponTitle,
      @NonNull AppCompatTextView tvCouponUnit, @NonNull AppCompatTextView tvDes,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.tvButton = tvButton;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponDes = tvCouponDes;
    this.tvCouponDiscountUnit = tvCouponDiscountUnit;
    this.tvCouponTitle = tvCouponTitle;
    this.tvCouponUnit = tvCouponUnit;
    this.tvDes = tvDes;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMyCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMyCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching while still using the parent for layout params. The
    // addView below runs only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_my_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMyCouponBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Each step stores its id before the lookup, so at a break id always names the view that just
    // failed.
    missingId: {
      id = R.id.tvButton;
      AppCompatTextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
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

      // The lookups follow the order of the constructor's arguments, tvButton first and tvTime
      // last. The first gap in that order decides which view is reported.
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

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout. All eight
      // children are already checked by this point.
      return new AdapterMyCouponBinding((LinearLayout) rootView, tvButton, tvCouponAmount,
          tvCouponDes, tvCouponDiscountUnit, tvCouponTitle, tvCouponUnit, tvDes, tvTime);
    }
    // Worked case: tvButton through tvCouponDes are found but tvCouponDiscountUnit is absent. The
    // break happens with id set to R.id.tvCouponDiscountUnit, so that resource name is reported.
    // Any later absent views, such as tvTime, go unmentioned until this one exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
