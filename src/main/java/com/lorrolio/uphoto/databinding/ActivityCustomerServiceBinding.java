/*
 * Binds the activity_customer_service layout: inflate creates the view tree, and bind finds four
 * child views by id and passes them with the root to the private constructor. Callers use the
 * public final fields and getRoot, and any missing view makes bind throw rather than return an
 * object.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;

public final class ActivityCustomerServiceBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts its argument to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCustomer01;

  @NonNull
  public final ImageView ivCustomer02;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvPhone;

  private ActivityCustomerServiceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCustomer01, @NonNull ImageView ivCustomer02,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvPhone) {
    this.rootView = rootView;
    this.ivCustomer01 = ivCustomer01;
    this.ivCustomer02 = ivCustomer02;
    this.mTitleBar = mTitleBar;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent only supplies layout params during inflation, keeping the returned view the layout's
   * own root; addView attaches it when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerServiceBinding bind(@NonNull View rootView) {
    // Look up every required child view; the first one missing is reported by its id.
    int id;
    // Setting id before each lookup means a break leaves id on the first absent view in this
    // order, e.g. ivCustomer01 is reported even if tvPhone is also absent.
    missingId: {
      id = R.id.ivCustomer01;
      ImageView ivCustomer01 = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer01 == null) {
        break missingId;
      }

      id = R.id.ivCustomer02;
      ImageView ivCustomer02 = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer02 == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      AppCompatTextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      return new ActivityCustomerServiceBinding((LinearLayout) rootView, ivCustomer01,
          ivCustomer02, mTitleBar, tvPhone);
    }
    // Reached only by a break; the resource name in package:type/entry form identifies the view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
