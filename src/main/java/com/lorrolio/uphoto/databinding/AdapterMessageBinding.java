/*
 * Binds the adapter_message layout, a RelativeLayout row with an icon image view and four text
 * views for content, label, red dot and time. Both inflate overloads inflate into a detached root,
 * optionally add it to parent, and pass it to bind. bind looks up the five children by id one
 * after another. Only when every lookup succeeds does it cast the root and build the binding;
 * otherwise it throws a NullPointerException carrying the resource name of the first id not found.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivMessageIcon;

  @NonNull
  public final AppCompatTextView tvMessageContent;

  @NonNull
  public final AppCompatTextView tvMessageLab;

  @NonNull
  public final AppCompatTextView tvMessageRedDot;

  @NonNull
  public final AppCompatTextView tvMessageTime;

  private AdapterMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivMessageIcon, @NonNull AppCompatTextView tvMessageContent,
      @NonNull AppCompatTextView tvMessageLab, @NonNull AppCompatTextView tvMessageRedDot,
      @NonNull AppCompatTextView tvMessageTime) {
    this.rootView = rootView;
    this.ivMessageIcon = ivMessageIcon;
    this.tvMessageContent = tvMessageContent;
    this.tvMessageLab = tvMessageLab;
    this.tvMessageRedDot = tvMessageRedDot;
    this.tvMessageTime = tvMessageTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the row is inflated without layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the row itself instead of parent. Parent is only required to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageBinding bind(@NonNull View rootView) {
    int id;
    // The checks stop at the first missing child. If only tv_message_time is absent, the first
    // four lookups succeed and the exception names tv_message_time.
    missingId: {
      id = R.id.iv_message_icon;
      AppCompatImageView ivMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageIcon == null) {
        break missingId;
      }

      id = R.id.tv_message_content;
      AppCompatTextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      id = R.id.tv_message_lab;
      AppCompatTextView tvMessageLab = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLab == null) {
        break missingId;
      }

      id = R.id.tv_message_red_dot;
      AppCompatTextView tvMessageRedDot = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageRedDot == null) {
        break missingId;
      }

      id = R.id.tv_message_time;
      AppCompatTextView tvMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTime == null) {
        break missingId;
      }

      return new AdapterMessageBinding((RelativeLayout) rootView, ivMessageIcon, tvMessageContent,
          tvMessageLab, tvMessageRedDot, tvMessageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
