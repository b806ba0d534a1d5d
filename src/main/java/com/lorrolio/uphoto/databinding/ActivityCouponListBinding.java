/*
 * Wraps the coupon list layout in typed final fields: a nested LinearLayout, a RecyclerView, a
 * TitleBar and four text views, including the price and amount labels. The inflate methods inflate
 * the layout and pass the root to bind, and bind also accepts a root inflated elsewhere. bind
 * checks the seven views in a fixed order and builds the binding only if every one exists.
 * Otherwise it throws with the first missing id. The fields are final, so they keep pointing at
 * the views found at bind time.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.DeleteTextView;

public final class ActivityCouponListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvCouponAmountBottom;

  /**
   * Typed as the app's DeleteTextView. The generic lookup result is cast to this type at the call
   * in bind, so a view of another class under this id throws ClassCastException.
   */
  @NonNull
  public final DeleteTextView tvOriginalPrice;

  @NonNull
  public final AppCompatTextView tvPayPriceBottom;

  /**
   * Reached only from bind, which passes the views in the same order they are looked up.
   */
  private ActivityCouponListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCoupon, @NonNull RecyclerView mRecyclerView,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvConfirm,
      @NonNull AppCompatTextView tvCouponAmountBottom, @NonNull DeleteTextView tvOriginalPrice,
      @NonNull AppCompatTextView tvPayPriceBottom) {
    this.rootView = rootView;
    this.llCoupon = llCoupon;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
    this.tvConfirm = tvConfirm;
    this.tvCouponAmountBottom = tvCouponAmountBottom;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPayPriceBottom = tvPayPriceBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout params. The addView below
    // does the attaching and fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponListBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Lookups stop at the first absent view. If only tvConfirm is missing, the first three
    // succeed, id becomes R.id.tvConfirm, and the last three are never looked up.
    missingId: {
      id = R.id.llCoupon;
      LinearLayout llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCouponAmountBottom;
      AppCompatTextView tvCouponAmountBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmountBottom == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      DeleteTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPayPriceBottom;
      AppCompatTextView tvPayPriceBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPriceBottom == null) {
        break missingId;
      }

      // Throws ClassCastException when the root given to bind is not a LinearLayout.
      return new ActivityCouponListBinding((LinearLayout) rootView, llCoupon, mRecyclerView,
          mTitleBar, tvConfirm, tvCouponAmountBottom, tvOriginalPrice, tvPayPriceBottom);
    }
    // The full resource name of the first missing id is placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
