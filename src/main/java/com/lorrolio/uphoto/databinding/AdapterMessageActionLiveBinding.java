/*
 * Binds the adapter_message_action_live layout, a LinearLayout with five text views for a time, an
 * action time, a title, an address and a description. Callers get the binding from inflate or from
 * bind on an existing root. Every path runs bind, which must find all five children before it
 * casts the root and returns; otherwise it throws, naming the missing id.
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

public final class AdapterMessageActionLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView psTvTime;

  @NonNull
  public final AppCompatTextView tvActionTime;

  @NonNull
  public final AppCompatTextView tvActionTitle;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final AppCompatTextView tvDes;

  private AdapterMessageActionLiveBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView psTvTime, @NonNull AppCompatTextView tvActionTime,
      @NonNull AppCompatTextView tvActionTitle, @NonNull AppCompatTextView tvAddress,
      @NonNull AppCompatTextView tvDes) {
    this.rootView = rootView;
    this.psTvTime = psTvTime;
    this.tvActionTime = tvActionTime;
    this.tvActionTitle = tvActionTitle;
    this.tvAddress = tvAddress;
    this.tvDes = tvDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageActionLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageActionLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps root as the inflated LinearLayout, not parent. Parent is touched
    // only when attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.adapter_message_action_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageActionLiveBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order and stop at the first null, so id at the break is the one
    // reported. For a layout lacking both tv_address and tv_des, the message names tv_address.
    missingId: {
      id = R.id.ps_tv_time;
      AppCompatTextView psTvTime = ViewBindings.findChildViewById(rootView, id);
      if (psTvTime == null) {
        break missingId;
      }

      id = R.id.tv_action_time;
      AppCompatTextView tvActionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTime == null) {
        break missingId;
      }

      id = R.id.tv_action_title;
      AppCompatTextView tvActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTitle == null) {
        break missingId;
      }

      id = R.id.tv_address;
      AppCompatTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_des;
      AppCompatTextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five lookups succeed, so a root of another type
      // fails with ClassCastException, not the missing-view message.
      return new AdapterMessageActionLiveBinding((LinearLayout) rootView, psTvTime, tvActionTime,
          tvActionTitle, tvAddress, tvDes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
