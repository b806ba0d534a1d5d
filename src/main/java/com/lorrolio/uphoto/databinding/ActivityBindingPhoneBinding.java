/*
 * Gives typed access to the activity_binding_phone layout: a LinearLayout root holding two
 * ClearEditText fields, an image, a nested LinearLayout, a TitleBar and five text views. The
 * inflate overloads build the view tree and pass its root to bind. bind resolves the ten children
 * by id and stops at the first one not found; otherwise it passes all of them to the private
 * constructor. After that every public field is non-null and fixed for the binding's lifetime.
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
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class ActivityBindingPhoneBinding implements ViewBinding {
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

  /**
   * Takes the views in the same order bind finds them and does no checks of its own, so only bind
   * should call it.
   */
  private ActivityBindingPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText etCode, @NonNull ClearEditText etPhone,
      @NonNull AppCompatImageView ivAgreement, @NonNull LinearLayout llAgreement,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvAgreement,
      @NonNull AppCompatTextView tvAgreementPop, @NonNull AppCompatTextView tvCountryNum,
      @NonNull AppCompatTextView tvGetCode, @NonNull AppCompatTextView tvLogin) {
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
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a root with no parent: the inflater has no container to build layout params from,
   * so layout attributes on the root element are not applied.
   */
  @NonNull
  public static ActivityBindingPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the inflater returns the new root instead of parent; parent is
    // used only to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_binding_phone, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent; the root is added after inflation as its last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each id, so it needs a tree shaped like this layout; the
   * root must also be a LinearLayout for the final cast.
   */
  @NonNull
  public static ActivityBindingPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups run from etCode first to tvLogin last. A null at any step jumps out with id still
    // set to that step's id; for example, a missing tvCountryNum leaves tvGetCode and tvLogin
    // unsearched.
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

      // Reached only after all ten lookups returned views.
      return new ActivityBindingPhoneBinding((LinearLayout) rootView, etCode, etPhone, ivAgreement,
          llAgreement, mTitleBar, tvAgreement, tvAgreementPop, tvCountryNum, tvGetCode, tvLogin);
    }
    // Converts the numeric id to its resource name for the message; the NullPointerException
    // propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
