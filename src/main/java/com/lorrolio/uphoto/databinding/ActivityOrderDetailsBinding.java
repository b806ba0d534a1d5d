/*
 * Maps one inflated layout to 22 typed child views plus its LinearLayout root. These include text
 * views, two LinearLayout containers, a StatusLayout and a TitleBar. Either inflate overload
 * builds the tree and hands the root to bind, which looks up every child by ID in field order.
 * Bind then passes them positionally to the private constructor. Every field is required: one
 * absent ID aborts binding with a NullPointerException naming it, so no instance ever holds a null
 * view.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.StatusLayout;

public final class ActivityOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as a LinearLayout container; the assignment from findChildViewById in bind
   * casts to this type, so the element with this ID must be a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout llGift;

  /**
   * StatusLayout is a project view class; like every field here it is required, so the layout must
   * declare it or bind throws.
   */
  @NonNull
  public final StatusLayout mStatusLayout;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView sbBalance;

  @NonNull
  public final AppCompatTextView sbCouponAmount;

  /**
   * tvCancel, tvDel and tvPay are typed as plain TextView while the other text fields are
   * AppCompatTextView, so these three expose only TextView methods without a cast.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final TextView tvDel;

  @NonNull
  public final AppCompatTextView tvGift01;

  @NonNull
  public final AppCompatTextView tvGift02;

  @NonNull
  public final AppCompatTextView tvNo;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final AppCompatTextView tvPayPrice;

  @NonNull
  public final AppCompatTextView tvPayPriceBottom;

  @NonNull
  public final AppCompatTextView tvPayType;

  @NonNull
  public final AppCompatTextView tvState;

  @NonNull
  public final AppCompatTextView tvStorageName;

  /**
   * Typed as LinearLayout, unlike the AppCompatTextView tvStorageName beside it, so the element
   * with this ID must be a layout container.
   */
  @NonNull
  public final LinearLayout tvStorageNameView;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTotalAmount;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView tvVipName;

  /**
   * Takes the root plus 22 children in declaration order, and bind passes them positionally. Many
   * neighbouring parameters share the AppCompatTextView type, so swapped arguments would still
   * compile. Adding a view means changing the field, this list and the call in bind together.
   */
  private ActivityOrderDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llGift, @NonNull StatusLayout mStatusLayout,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView sbBalance,
      @NonNull AppCompatTextView sbCouponAmount, @NonNull TextView tvCancel,
      @NonNull AppCompatTextView tvCount, @NonNull TextView tvDel,
      @NonNull AppCompatTextView tvGift01, @NonNull AppCompatTextView tvGift02,
      @NonNull AppCompatTextView tvNo, @NonNull TextView tvPay,
      @NonNull AppCompatTextView tvPayPrice, @NonNull AppCompatTextView tvPayPriceBottom,
      @NonNull AppCompatTextView tvPayType, @NonNull AppCompatTextView tvState,
      @NonNull AppCompatTextView tvStorageName, @NonNull LinearLayout tvStorageNameView,
      @NonNull AppCompatTextView tvTime, @NonNull AppCompatTextView tvTotalAmount,
      @NonNull AppCompatTextView tvUserName, @NonNull AppCompatTextView tvVipName) {
    this.rootView = rootView;
    this.llGift = llGift;
    this.mStatusLayout = mStatusLayout;
    this.mTitleBar = mTitleBar;
    this.sbBalance = sbBalance;
    this.sbCouponAmount = sbCouponAmount;
    this.tvCancel = tvCancel;
    this.tvCount = tvCount;
    this.tvDel = tvDel;
    this.tvGift01 = tvGift01;
    this.tvGift02 = tvGift02;
    this.tvNo = tvNo;
    this.tvPay = tvPay;
    this.tvPayPrice = tvPayPrice;
    this.tvPayPriceBottom = tvPayPriceBottom;
    this.tvPayType = tvPayType;
    this.tvState = tvState;
    this.tvStorageName = tvStorageName;
    this.tvStorageNameView = tvStorageNameView;
    this.tvTime = tvTime;
    this.tvTotalAmount = tvTotalAmount;
    this.tvUserName = tvUserName;
    this.tvVipName = tvVipName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is the layout's own root; the parent, if any, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_order_details, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // Each step sets id before searching, so the throw below names the view that failed. If tvPay
    // and tvVipName were both absent, only tvPay would be reported, since it is checked first.
    missingId: {
      id = R.id.llGift;
      LinearLayout llGift = ViewBindings.findChildViewById(rootView, id);
      if (llGift == null) {
        break missingId;
      }

      id = R.id.mStatusLayout;
      StatusLayout mStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (mStatusLayout == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.sbBalance;
      AppCompatTextView sbBalance = ViewBindings.findChildViewById(rootView, id);
      if (sbBalance == null) {
        break missingId;
      }

      id = R.id.sbCouponAmount;
      AppCompatTextView sbCouponAmount = ViewBindings.findChildViewById(rootView, id);
      if (sbCouponAmount == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      // Assigning to TextView casts the found view; a different view type with this ID throws
      // ClassCastException rather than breaking out.
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCount;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvDel;
      TextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tvGift01;
      AppCompatTextView tvGift01 = ViewBindings.findChildViewById(rootView, id);
      if (tvGift01 == null) {
        break missingId;
      }

      id = R.id.tvGift02;
      AppCompatTextView tvGift02 = ViewBindings.findChildViewById(rootView, id);
      if (tvGift02 == null) {
        break missingId;
      }

      id = R.id.tvNo;
      AppCompatTextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPayPrice;
      AppCompatTextView tvPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPrice == null) {
        break missingId;
      }

      id = R.id.tvPayPriceBottom;
      AppCompatTextView tvPayPriceBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPriceBottom == null) {
        break missingId;
      }

      id = R.id.tvPayType;
      AppCompatTextView tvPayType = ViewBindings.findChildViewById(rootView, id);
      if (tvPayType == null) {
        break missingId;
      }

      id = R.id.tvState;
      AppCompatTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvStorageName;
      AppCompatTextView tvStorageName = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageName == null) {
        break missingId;
      }

      id = R.id.tvStorageNameView;
      LinearLayout tvStorageNameView = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageNameView == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTotalAmount;
      AppCompatTextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvVipName;
      AppCompatTextView tvVipName = ViewBindings.findChildViewById(rootView, id);
      if (tvVipName == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the root cast requires the layout's top
      // element to be a LinearLayout.
      return new ActivityOrderDetailsBinding((LinearLayout) rootView, llGift, mStatusLayout,
          mTitleBar, sbBalance, sbCouponAmount, tvCancel, tvCount, tvDel, tvGift01, tvGift02, tvNo,
          tvPay, tvPayPrice, tvPayPriceBottom, tvPayType, tvState, tvStorageName, tvStorageNameView,
          tvTime, tvTotalAmount, tvUserName, tvVipName);
    }
    // getResourceName gives the full name, e.g. com.lorrolio.uphoto:id/tvVipName, so the message
    // points at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
