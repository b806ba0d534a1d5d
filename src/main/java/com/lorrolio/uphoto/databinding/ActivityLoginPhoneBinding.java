/*
 * Wraps the view tree inflated from R.layout.activity_login_phone, whose root is a LinearLayout,
 * and exposes twelve of its child views as typed final fields. The inflate overloads inflate this
 * layout and delegate to bind. bind resolves every child by id in a fixed order, then builds the
 * instance or throws naming the first id not found. Nothing is stored beyond the view references,
 * each set once in the private constructor.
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

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class ActivityLoginPhoneBinding implements ViewBinding {
  /**
   * Root passed to bind after a cast to LinearLayout, and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText etCode;

  @NonNull
  public final ClearEditText etPhone;

  @NonNull
  public final AppCompatImageView ivAgreement;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvAgreement;

  @NonNull
  public final AppCompatTextView tvAgreementPop;

  @NonNull
  public final AppCompatTextView tvCountryNum;

  @NonNull
  public final AppCompatTextView tvGetCode;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final ShapeTextView tvLoginPassword;

  @NonNull
  public final ShapeTextView tvLoginWeChat;

  /**
   * Private, so bind is the only way to build an instance. bind passes only views it has already
   * checked against null.
   */
  private ActivityLoginPhoneBinding(@NonNull LinearLayout rootView, @NonNull ClearEditText etCode,
      @NonNull ClearEditText etPhone, @NonNull AppCompatImageView ivAgreement,
      @NonNull LinearLayout llAgreement, @NonNull TitleBar mTitleBar,
      @NonNull AppCompatTextView tvAgreement, @NonNull AppCompatTextView tvAgreementPop,
      @NonNull AppCompatTextView tvCountryNum, @NonNull AppCompatTextView tvGetCode,
      @NonNull AppCompatTextView tvLogin, @NonNull ShapeTextView tvLoginPassword,
      @NonNull ShapeTextView tvLoginWeChat) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivAgreement = ivAgreement;
    this.llAgreement = llAgreement;
    this.mTitleBar = mTitleBar;
    this.tvAgreement = tvAgreement;
    this.tvAgreementPop = tvAgreementPop;
    this.tvCountryNum = tvCountryNum;
    this.tvGetCode = tvGetCode;
    this.tvLogin = tvLogin;
    this.tvLoginPassword = tvLoginPassword;
    this.tvLoginWeChat = tvLoginWeChat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given but attachToRoot is false, so the returned view is the layout's own root
    // rather than parent. That root is what bind expects.
    View root = inflater.inflate(R.layout.activity_login_phone, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException, so callers
    // that attach must pass a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is checked in the order its field is declared, and the first lookup that returns null
   * decides the reported id. For example, if only tvGetCode is absent, the eight lookups before it
   * succeed and the message names tvGetCode.
   */
  @NonNull
  public static ActivityLoginPhoneBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // The labeled block gives every check one exit: the return inside covers success, and each
    // break carries the current id to the throw.
    missingId: {
      id = R.id.etCode;
      ClearEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      ClearEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivAgreement;
      AppCompatImageView ivAgreement = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.llAgreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      AppCompatTextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvAgreementPop;
      AppCompatTextView tvAgreementPop = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementPop == null) {
        break missingId;
      }

      id = R.id.tvCountryNum;
      AppCompatTextView tvCountryNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryNum == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      AppCompatTextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvLoginPassword;
      ShapeTextView tvLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPassword == null) {
        break missingId;
      }

      id = R.id.tvLoginWeChat;
      ShapeTextView tvLoginWeChat = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWeChat == null) {
        break missingId;
      }

      // This cast throws ClassCastException if bind was handed a root that is not a LinearLayout,
      // even when all twelve ids are present.
      return new ActivityLoginPhoneBinding((LinearLayout) rootView, etCode, etPhone, ivAgreement,
          llAgreement, mTitleBar, tvAgreement, tvAgreementPop, tvCountryNum, tvGetCode, tvLogin,
          tvLoginPassword, tvLoginWeChat);
    }
    // getResourceName returns the full package:id/entry form, so the message names the view rather
    // than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
