/*
 * Wraps the view tree inflated from R.layout.activity_login_password, whose root is a
 * LinearLayout, and exposes twelve of its child views as typed final fields. Both inflate
 * overloads build the tree and pass it to bind. bind looks up each child by id and either builds
 * the object through the private constructor or throws when a view is missing. The object holds
 * only these references and no other state.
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
import com.lorrolio.uphoto.ui.view.PasswordEditText;

public final class ActivityLoginPasswordBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind casts the view it receives to LinearLayout, so a
   * layout with any other root type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PasswordEditText etPassword;

  @NonNull
  public final ClearEditText etPhone;

  @NonNull
  public final AppCompatImageView ivAgreement;

  @NonNull
  public final AppCompatImageView ivCleanContent;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvAgreement;

  @NonNull
  public final AppCompatTextView tvAgreementPop;

  @NonNull
  public final AppCompatTextView tvForgetPassword;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final ShapeTextView tvLoginPhone;

  @NonNull
  public final ShapeTextView tvLoginWeChat;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so no argument is
   * ever null here.
   */
  private ActivityLoginPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull PasswordEditText etPassword, @NonNull ClearEditText etPhone,
      @NonNull AppCompatImageView ivAgreement, @NonNull AppCompatImageView ivCleanContent,
      @NonNull LinearLayout llAgreement, @NonNull TitleBar mTitleBar,
      @NonNull AppCompatTextView tvAgreement, @NonNull AppCompatTextView tvAgreementPop,
      @NonNull AppCompatTextView tvForgetPassword, @NonNull AppCompatTextView tvLogin,
      @NonNull ShapeTextView tvLoginPhone, @NonNull ShapeTextView tvLoginWeChat) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.ivAgreement = ivAgreement;
    this.ivCleanContent = ivCleanContent;
    this.llAgreement = llAgreement;
    this.mTitleBar = mTitleBar;
    this.tvAgreement = tvAgreement;
    this.tvAgreementPop = tvAgreementPop;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLogin = tvLogin;
    this.tvLoginPhone = tvLoginPhone;
    this.tvLoginWeChat = tvLoginWeChat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_* attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent, not the new root, and bind needs the root. A non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_login_password, parent, false);
    // attachToParent true requires a non-null parent. With null, addView is called on a null
    // reference and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds every required id. findChildViewById returns null for an
   * absent id, and the check order decides which id gets reported. For example, if etPhone and
   * tvLogin are both absent, only etPhone is named.
   */
  @NonNull
  public static ActivityLoginPasswordBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Every break skips the return and falls through to the single throw below. At that point id
    // still holds the id whose lookup just failed.
    missingId: {
      id = R.id.etPassword;
      PasswordEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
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

      id = R.id.ivCleanContent;
      AppCompatImageView ivCleanContent = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanContent == null) {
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

      id = R.id.tvForgetPassword;
      AppCompatTextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvLoginPhone;
      ShapeTextView tvLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPhone == null) {
        break missingId;
      }

      id = R.id.tvLoginWeChat;
      ShapeTextView tvLoginWeChat = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWeChat == null) {
        break missingId;
      }

      return new ActivityLoginPasswordBinding((LinearLayout) rootView, etPassword, etPhone,
          ivAgreement, ivCleanContent, llAgreement, mTitleBar, tvAgreement, tvAgreementPop,
          tvForgetPassword, tvLogin, tvLoginPhone, tvLoginWeChat);
    }
    // Converts the int id to its package:id/entry name, so the message reads like
    // ...:id/etPassword instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in NullPointerException, never in a null result, so bind's return value
    // never needs a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
