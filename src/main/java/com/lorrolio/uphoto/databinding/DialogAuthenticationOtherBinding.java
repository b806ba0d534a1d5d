/*
 * Binds the dialog_authentication_other layout: a LinearLayout root with a close icon, a customer
 * service icon and its enclosing shape layout, and a title text view. Callers get an instance from
 * inflate, which inflates and then calls bind, or by calling bind on a root that is already
 * inflated. bind checks four ids in a fixed order and throws a NullPointerException carrying the
 * resource name of the first one missing.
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

import com.hjq.shape.layout.ShapeRelativeLayout;
import com.lorrolio.uphoto.R;

public final class DialogAuthenticationOtherBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivCustomerService;

  @NonNull
  public final ShapeRelativeLayout srCustomerService;

  @NonNull
  public final AppCompatTextView tvAddressTitle;

  private DialogAuthenticationOtherBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivCustomerService,
      @NonNull ShapeRelativeLayout srCustomerService,
      @NonNull AppCompatTextView tvAddressTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivCustomerService = ivCustomerService;
    this.srCustomerService = srCustomerService;
    this.tvAddressTitle = tvAddressTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuthenticationOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against a container;
    // callers that need them should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthenticationOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_authentication_other, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAuthenticationOtherBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
    // not found.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_customer_service;
      AppCompatImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerService == null) {
        break missingId;
      }

      id = R.id.sr_customer_service;
      ShapeRelativeLayout srCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (srCustomerService == null) {
        break missingId;
      }

      id = R.id.tv_address_title;
      AppCompatTextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogAuthenticationOtherBinding((LinearLayout) rootView, ivClose,
          ivCustomerService, srCustomerService, tvAddressTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
