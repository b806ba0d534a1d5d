/*
 * Binds the adapter_account layout, whose LinearLayout root holds two text views for an account id
 * and name. Inflate builds the tree and calls bind. Bind looks up both children by id and throws a
 * NullPointerException naming the first one missing.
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

import com.lorrolio.uphoto.R;

public final class AdapterAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvAccountId;

  @NonNull
  public final AppCompatTextView tvAccountName;

  private AdapterAccountBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvAccountId, @NonNull AppCompatTextView tvAccountName) {
    this.rootView = rootView;
    this.tvAccountId = tvAccountId;
    this.tvAccountName = tvAccountName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation runs detached so that the returned view is the LinearLayout root, not parent.
    // Attaching follows only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAccountBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The XML ids use snake_case, so R.id.tv_account_id feeds the field tvAccountId.
      id = R.id.tv_account_id;
      AppCompatTextView tvAccountId = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountId == null) {
        break missingId;
      }

      id = R.id.tv_account_name;
      AppCompatTextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
      return new AdapterAccountBinding((LinearLayout) rootView, tvAccountId, tvAccountName);
    }
    // Because lookups run in order, a layout lacking both children reports tv_account_id, the
    // first one checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
