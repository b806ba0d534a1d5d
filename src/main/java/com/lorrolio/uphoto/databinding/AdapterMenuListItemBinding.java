/*
 * Binds the adapter_menu_list_item layout: a LinearLayout root with an image view and a text view
 * found by id. Both inflate overloads end in bind, which finds the two children or throws, so a
 * returned binding never holds a null view.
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

import com.lorrolio.uphoto.R;

public final class AdapterMenuListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivRecommend;

  @NonNull
  public final AppCompatTextView tvItem;

  private AdapterMenuListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivRecommend, @NonNull AppCompatTextView tvItem) {
    this.rootView = rootView;
    this.ivRecommend = ivRecommend;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMenuListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater hand back the new LinearLayout rather than parent, which
    // is the view bind expects. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_menu_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMenuListItemBinding bind(@NonNull View rootView) {
    int id;
    // ivRecommend is looked up before tvItem, so if both are absent the exception names
    // ivRecommend. id keeps the last id tried when the block is left by break.
    missingId: {
      id = R.id.ivRecommend;
      AppCompatImageView ivRecommend = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommend == null) {
        break missingId;
      }

      id = R.id.tvItem;
      AppCompatTextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      return new AdapterMenuListItemBinding((LinearLayout) rootView, ivRecommend, tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
