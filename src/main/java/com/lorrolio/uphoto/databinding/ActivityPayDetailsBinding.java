/*
 * Holds references to the root LinearLayout of the activity_pay_details layout and to 30 views
 * inside it, each looked up by id once so callers read fields instead of searching the tree.
 * Callers either inflate the layout through one of the inflate methods, which both end in bind, or
 * pass a tree they inflated themselves to bind. bind checks every required id in declaration order
 * and builds the object only when all are found, so no field is ever null. After construction the
 * fields never change, so every reference stays tied to that one inflated tree.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.DeleteTextView;
import com.lorrolio.uphoto.ui.view.SettingBar;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the layout root
 * through getRoot.
 */
public final class ActivityPayDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; the cast in bind means it is always a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etBalance;

  /**
   * Held as an AppCompatTextView, not an edit field, even though it shares the et prefix with
   * etBalance; code using it must treat it as a text view.
   */
  @NonNull
  public final AppCompatTextView etBalanceMinus;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivInvitation;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final RelativeLayout rlBalance;

  @NonNull
  public final RelativeLayout rlCoupon;

  @NonNull
  public final RelativeLayout rlRedBag;

  @NonNull
  public final SettingBar sbAli;

  @NonNull
  public final SettingBar sbWechat;

  @NonNull
  public final AppCompatTextView tvBalance;

  @NonNull
  public final AppCompatTextView tvBalanceLab;

  /**
   * Typed as a plain TextView rather than AppCompatTextView, so the view with this id needs only
   * to be some TextView for bind to accept it.
   */
  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final AppCompatTextView tvCouponAmount;

  /**
   * Also a plain TextView, unlike the other coupon amount field.
   */
  @NonNull
  public final TextView tvCouponAmountBottom;

  @NonNull
  public final AppCompatTextView tvCouponDes;

  @NonNull
  public final AppCompatTextView tvCouponLab;

  @NonNull
  public final AppCompatTextView tvCouponNum;

  @NonNull
  public final AppCompatTextView tvNoCoupon;

  @NonNull
  public final AppCompatTextView tvNum;

  /**
   * Typed as the app's DeleteTextView, so the view with this id must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final DeleteTextView tvOriginalPrice;

  @NonNull
  public final AppCompatTextView tvPayPrice;

  @NonNull
  public final AppCompatTextView tvPayPriceBottom;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvUnit;

  @NonNull
  public final AppCompatTextView tvUnitCoupon;

  @NonNull
  public final AppCompatTextView tvUnitYuan;

  @NonNull
  public final AppCompatTextView tvVipTitle;

  /**
   * Private so instances come only from bind, which supplies every argument after its null checks;
   * the constructor itself stores the references without checking them.
   */
  private ActivityPayDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etBalance, @NonNull AppCompatTextView etBalanceMinus,
      @NonNull AppCompatImageView ivArrow, @NonNull AppCompatImageView ivInvitation,
      @NonNull View line, @NonNull LinearLayout llCoupon, @NonNull TitleBar mTitleBar,
      @NonNull RelativeLayout rlBalance, @NonNull RelativeLayout rlCoupon,
      @NonNull RelativeLayout rlRedBag, @NonNull SettingBar sbAli, @NonNull SettingBar sbWechat,
      @NonNull AppCompatTextView tvBalance, @NonNull AppCompatTextView tvBalanceLab,
      @NonNull TextView tvBuy, @NonNull AppCompatTextView tvCouponAmount,
      @NonNull TextView tvCouponAmountBottom, @NonNull AppCompatTextView tvCouponDes,
      @NonNull AppCompatTextView tvCouponLab, @NonNull AppCompatTextView tvCouponNum,
      @NonNull AppCompatTextView tvNoCoupon, @NonNull AppCompatTextView tvNum,
      @NonNull DeleteTextView tvOriginalPrice, @NonNull AppCompatTextView tvPayPrice,
      @NonNull AppCompatTextView tvPayPriceBottom, @NonNull AppCompatTextView tvPrice,
      @NonNull AppCompatTextView tvUnit, @NonNull AppCompatTextView tvUnitCoupon,
      @NonNull AppCompatTextView tvUnitYuan, @NonNull AppCompatTextView tvVipTitle) {
    this.rootView = rootView;
    this.etBalance = etBalance;
    this.etBalanceMinus = etBalanceMinus;
    this.ivArrow = ivArrow;
    this.ivInvitation = ivInvitation;
    this.line = line;
    this.llCoupon = llCoupon;
    this.mTitleBar = mTitleBar;
    this.rlBalance = rlBalance;
    this.rlCoupon = rlCoupon;
    this.rlRedBag = rlRedBag;
    this.sbAli = sbAli;
    this.sbWechat = sbWechat;
    this.tvBalance = tvBalance;
    this.tvBalanceLab = tvBalanceLab;
    this.tvBuy = tvBuy;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponAmountBottom = tvCouponAmountBottom;
    this.tvCouponDes = tvCouponDes;
    this.tvCouponLab = tvCouponLab;
    this.tvCouponNum = tvCouponNum;
    this.tvNoCoupon = tvNoCoupon;
    this.tvNum = tvNum;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPayPrice = tvPayPrice;
    this.tvPayPriceBottom = tvPayPriceBottom;
    this.tvPrice = tvPrice;
    this.tvUnit = tvUnit;
    this.tvUnitCoupon = tvUnitCoupon;
    this.tvUnitYuan = tvUnitYuan;
    this.tvVipTitle = tvVipTitle;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, narrowed from the interface's View
   * return type so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout attributes are not
   * resolved against any container; use the three-argument form when a parent must size the root.
   */
  @NonNull
  public static ActivityPayDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false so LayoutInflater returns the layout root itself rather than
   * parent, which bind needs; attaching is then done by hand. When attachToParent is true, parent
   * must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityPayDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pay_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout holding all 30 ids, not only one made by
   * inflate. findChildViewById is generic, so a view with the right id but the wrong class throws
   * ClassCastException at the typed assignment instead of returning null.
   */
  @NonNull
  public static ActivityPayDetailsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // The order of lookups decides which id is reported: if both tvNoCoupon and tvVipTitle were
    // absent, the block breaks at tvNoCoupon, the earlier one, and tvVipTitle is never checked.
    missingId: {
      // id is reassigned before each lookup so that, on break, it holds exactly the id whose
      // lookup failed.
      id = R.id.etBalance;
      AppCompatEditText etBalance = ViewBindings.findChildViewById(rootView, id);
      if (etBalance == null) {
        break missingId;
      }

      id = R.id.etBalanceMinus;
      AppCompatTextView etBalanceMinus = ViewBindings.findChildViewById(rootView, id);
      if (etBalanceMinus == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivInvitation;
      AppCompatImageView ivInvitation = ViewBindings.findChildViewById(rootView, id);
      if (ivInvitation == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llCoupon;
      LinearLayout llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.rlBalance;
      RelativeLayout rlBalance = ViewBindings.findChildViewById(rootView, id);
      if (rlBalance == null) {
        break missingId;
      }

      id = R.id.rlCoupon;
      RelativeLayout rlCoupon = ViewBindings.findChildViewById(rootView, id);
      if (rlCoupon == null) {
        break missingId;
      }

      id = R.id.rlRedBag;
      RelativeLayout rlRedBag = ViewBindings.findChildViewById(rootView, id);
      if (rlRedBag == null) {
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

      id = R.id.tvBalance;
      AppCompatTextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBalanceLab;
      AppCompatTextView tvBalanceLab = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceLab == null) {
        break missingId;
      }

      id = R.id.tvBuy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tvCouponAmount;
      AppCompatTextView tvCouponAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmount == null) {
        break missingId;
      }

      id = R.id.tvCouponAmountBottom;
      TextView tvCouponAmountBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmountBottom == null) {
        break missingId;
      }

      id = R.id.tvCouponDes;
      AppCompatTextView tvCouponDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDes == null) {
        break missingId;
      }

      id = R.id.tvCouponLab;
      AppCompatTextView tvCouponLab = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponLab == null) {
        break missingId;
      }

      id = R.id.tvCouponNum;
      AppCompatTextView tvCouponNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponNum == null) {
        break missingId;
      }

      id = R.id.tvNoCoupon;
      AppCompatTextView tvNoCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCoupon == null) {
        break missingId;
      }

      id = R.id.tvNum;
      AppCompatTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      DeleteTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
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

      id = R.id.tvPrice;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      AppCompatTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvUnitCoupon;
      AppCompatTextView tvUnitCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitCoupon == null) {
        break missingId;
      }

      id = R.id.tvUnitYuan;
      AppCompatTextView tvUnitYuan = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitYuan == null) {
        break missingId;
      }

      id = R.id.tvVipTitle;
      AppCompatTextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTitle == null) {
        break missingId;
      }

      // Reached only when all 30 lookups returned non-null; the cast still throws
      // ClassCastException if the root is not a LinearLayout, even when every child was found.
      return new ActivityPayDetailsBinding((LinearLayout) rootView, etBalance, etBalanceMinus,
          ivArrow, ivInvitation, line, llCoupon, mTitleBar, rlBalance, rlCoupon, rlRedBag, sbAli,
          sbWechat, tvBalance, tvBalanceLab, tvBuy, tvCouponAmount, tvCouponAmountBottom,
          tvCouponDes, tvCouponLab, tvCouponNum, tvNoCoupon, tvNum, tvOriginalPrice, tvPayPrice,
          tvPayPriceBottom, tvPrice, tvUnit, tvUnitCoupon, tvUnitYuan, tvVipTitle);
    }
    // Turns the numeric id into its resource name in package:id/entry form, so a missing
    // tvNoCoupon gives a message ending in id/tvNoCoupon.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view makes binding fail outright; there is no partial binding with some fields
    // left null, which is what lets every field carry @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
