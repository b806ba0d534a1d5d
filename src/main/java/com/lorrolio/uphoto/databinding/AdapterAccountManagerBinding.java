/*
 * Binds the adapter_account_manager layout, whose root is a ShapeLinearLayout from the hjq shape
 * library. It exposes three image views and a username text view. Inflate builds the tree and
 * passes it to bind. Bind finds the four children by id in the order iv_del, iv_head, iv_select,
 * tv_username and stops at the first absent one with a NullPointerException naming it. getRoot
 * returns the ShapeLinearLayout type itself, so callers need no cast to use it.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;

/**
 * Fields are final and assigned only through the private constructor, which bind reaches after all
 * four lookups succeed.
 */
public final class AdapterAccountManagerBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivDel;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final AppCompatTextView tvUsername;

  private AdapterAccountManagerBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull AppCompatImageView ivDel, @NonNull AppCompatImageView ivHead,
      @NonNull AppCompatImageView ivSelect, @NonNull AppCompatTextView tvUsername) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.ivHead = ivHead;
    this.ivSelect = ivSelect;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAccountManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes the call return the ShapeLinearLayout root that bind expects.
    // parent only supplies layout params unless attachToParent adds the root to it.
    View root = inflater.inflate(R.layout.adapter_account_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAccountManagerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The ids are snake_case in XML and camelCase as fields: iv_del feeds ivDel.
      id = R.id.iv_del;
      AppCompatImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AppCompatImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_select;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_username;
      AppCompatTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The root must really be a ShapeLinearLayout, or this cast throws ClassCastException.
      return new AdapterAccountManagerBinding((ShapeLinearLayout) rootView, ivDel, ivHead,
          ivSelect, tvUsername);
    }
    // id holds the first missing id. For example, with iv_del and iv_head present but iv_select
    // absent, iv_select is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
