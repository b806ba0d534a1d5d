/*
 * Binds the activity_pay_success layout: its LinearLayout root plus a button and a title bar,
 * found by id once and then held in final fields. Both inflate methods end in bind, which checks
 * the two ids in order and throws a NullPointerException naming the first one missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;

public final class ActivityPaySuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGoWork;

  @NonNull
  public final TitleBar mTitleBar;

  private ActivityPaySuccessBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGoWork, @NonNull TitleBar mTitleBar) {
    this.rootView = rootView;
    this.btnGoWork = btnGoWork;
    this.mTitleBar = mTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaySuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaySuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root, not parent, which bind needs;
    // attaching then happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pay_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaySuccessBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // btnGoWork is checked before mTitleBar, so if both are absent the error names only btnGoWork.
    missingId: {
      id = R.id.btnGoWork;
      AppCompatButton btnGoWork = ViewBindings.findChildViewById(rootView, id);
      if (btnGoWork == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout, even after
      // both children were found.
      return new ActivityPaySuccessBinding((LinearLayout) rootView, btnGoWork, mTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
