/*
 * Connects the activity_login_fast layout to nine typed public view fields under a LinearLayout
 * root. Callers obtain an instance from inflate, which inflates the layout and passes its root to
 * bind, or from bind directly with a root they already have. bind checks each id in declaration
 * order and throws a NullPointerException naming the first view it cannot find, so a returned
 * binding never holds a null field.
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

public final class ActivityLoginFastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivAgreement;

  /**
   * llAgreement is itself a LinearLayout, the same class as the root, but it is a separate child
   * view found by its own id, not the root.
   */
  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvAgreement;

  @NonNull
  public final AppCompatTextView tvAgreementPop;

  @NonNull
  public final ShapeTextView tvChangePhone;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final ShapeTextView tvLoginPassword;

  @NonNull
  public final ShapeTextView tvLoginWeChat;

  private ActivityLoginFastBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivAgreement, @NonNull LinearLayout llAgreement,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvAgreement,
      @NonNull AppCompatTextView tvAgreementPop, @NonNull ShapeTextView tvChangePhone,
      @NonNull AppCompatTextView tvLogin, @NonNull ShapeTextView tvLoginPassword,
      @NonNull ShapeTextView tvLoginWeChat) {
    this.rootView = rootView;
    this.ivAgreement = ivAgreement;
    this.llAgreement = llAgreement;
    this.mTitleBar = mTitleBar;
    this.tvAgreement = tvAgreement;
    this.tvAgreementPop = tvAgreementPop;
    this.tvChangePhone = tvChangePhone;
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
  public static ActivityLoginFastBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the returned root is detached and its layout
    // attributes are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginFastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_fast, parent, false);
    // When this is true, parent cannot be null, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginFastBinding bind(@NonNull View rootView) {
    int id;
    // A missing view jumps past the return straight to the exception, leaving id set to the failed
    // lookup.
    missingId: {
      // Lookups run in alphabetical order of id name, so if both ivAgreement and tvLogin were
      // absent, only ivAgreement would be reported.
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

      id = R.id.tvChangePhone;
      ShapeTextView tvChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhone == null) {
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

      // All nine views were found at this point. The LinearLayout cast is the last check and fails
      // with ClassCastException for a root of any other class.
      return new ActivityLoginFastBinding((LinearLayout) rootView, ivAgreement, llAgreement,
          mTitleBar, tvAgreement, tvAgreementPop, tvChangePhone, tvLogin, tvLoginPassword,
          tvLoginWeChat);
    }
    // For a missing tvLoginPassword, the message reads Missing required view with ID: followed by
    // the package name and :id/tvLoginPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
