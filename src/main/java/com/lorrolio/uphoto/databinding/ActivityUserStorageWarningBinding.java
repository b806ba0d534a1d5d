/*
 * Gives typed access to the activity_user_storage_warning layout: its LinearLayout root and five
 * child views. Both inflate methods inflate the layout unattached, add it to parent only when
 * asked, and end in bind. bind finds tvBuy, tvCancel, tvError, tvTitle and vUiLine in that order,
 * throws on the first one absent, and otherwise returns an instance with all five set.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SmartTextView;

public final class ActivityUserStorageWarningBinding implements ViewBinding {
  /**
   * Reached through getRoot as a LinearLayout; bind's cast makes that type hold.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvBuy;

  @NonNull
  public final SmartTextView tvCancel;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class under v_ui_line satisfies the lookup.
   */
  @NonNull
  public final View vUiLine;

  /**
   * Private, so only bind constructs an instance, after checking every argument.
   */
  private ActivityUserStorageWarningBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvBuy, @NonNull SmartTextView tvCancel,
      @NonNull TextView tvError, @NonNull TextView tvTitle, @NonNull View vUiLine) {
    this.rootView = rootView;
    this.tvBuy = tvBuy;
    this.tvCancel = tvCancel;
    this.tvError = tvError;
    this.tvTitle = tvTitle;
    this.vUiLine = vUiLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserStorageWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserStorageWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's root and not parent, which
    // keeps the cast in bind valid.
    View root = inflater.inflate(R.layout.activity_user_storage_warning, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserStorageWarningBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check below leaves the block and reaches the throw, skipping construction.
    missingId: {
      // tvBuy, tvCancel and vUiLine read underscore ids, tv_buy, tv_cancel and v_ui_line; tvError
      // and tvTitle match their field names exactly.
      id = R.id.tv_buy;
      AppCompatTextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      SmartTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_ui_line;
      View vUiLine = ViewBindings.findChildViewById(rootView, id);
      if (vUiLine == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ActivityUserStorageWarningBinding((LinearLayout) rootView, tvBuy, tvCancel,
          tvError, tvTitle, vUiLine);
    }
    // Only the first missing id is reported. If tvError and vUiLine were both absent, the message
    // would name tvError.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
