/*
 * Gives typed access to the activity_login_forget_password layout: three input fields, a title bar
 * and three text views under a LinearLayout root. Both inflate overloads funnel into bind, which
 * resolves the seven views by id and either builds the binding or throws naming the first id it
 * could not find.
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

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;
import com.lorrolio.uphoto.ui.view.PasswordEditText;

public final class ActivityLoginForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * etCode and etPhone share the ClearEditText class, while etPassword is a PasswordEditText. In
   * bind, the assignment from the generic lookup casts each view to its declared type, so a layout
   * view of another class would fail there.
   */
  @NonNull
  public final ClearEditText etCode;

  @NonNull
  public final PasswordEditText etPassword;

  @NonNull
  public final ClearEditText etPhone;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvCountryNum;

  @NonNull
  public final AppCompatTextView tvGetCode;

  private ActivityLoginForgetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText etCode, @NonNull PasswordEditText etPassword,
      @NonNull ClearEditText etPhone, @NonNull TitleBar mTitleBar,
      @NonNull AppCompatTextView tvCommit, @NonNull AppCompatTextView tvCountryNum,
      @NonNull AppCompatTextView tvGetCode) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.mTitleBar = mTitleBar;
    this.tvCommit = tvCommit;
    this.tvCountryNum = tvCountryNum;
    this.tvGetCode = tvGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the return value is this layout's root; parent only informs its
    // LayoutParams.
    View root = inflater.inflate(R.layout.activity_login_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any missing view skip to the throw below without nested if
    // statements.
    missingId: {
      id = R.id.etCode;
      ClearEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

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

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      AppCompatTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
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

      // Reached after all seven lookups succeed. rootView is cast to LinearLayout, the root class
      // this binding exposes through getRoot.
      return new ActivityLoginForgetPasswordBinding((LinearLayout) rootView, etCode, etPassword,
          etPhone, mTitleBar, tvCommit, tvCountryNum, tvGetCode);
    }
    // Resolved only on failure, when id holds the last value assigned, which is the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
