/*
 * Wraps the views of the adapter_item_dialog layout so callers can reach them as typed fields
 * instead of repeated lookups. A caller either inflates the layout through one of the inflate
 * methods or hands an already inflated root to bind. Both paths end in bind, which resolves every
 * child by id and throws if any is absent, so a returned binding always holds non-null views.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterItemDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemView;

  @NonNull
  public final AppCompatImageView ivRecommend;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final AppCompatTextView tvName;

  private AdapterItemDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout itemView,
      @NonNull AppCompatImageView ivRecommend, @NonNull AppCompatImageView ivRight,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.ivRecommend = ivRecommend;
    this.ivRight = ivRight;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root rather than parent, which bind needs in
    // order to search the item's own tree. Attaching is then done by hand, and parent must not be
    // null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemDialogBinding bind(@NonNull View rootView) {
    // The root view doubles as the item view.
    FrameLayout itemView = (FrameLayout) rootView;
    int id;
    // A root that is not a FrameLayout has already failed at the cast above. Each failed lookup
    // leaves its id in id and jumps past the return, so the exception names the first absent view
    // in this order. With iv_recommend present but iv_right absent, the message ends with the
    // resource name of iv_right.
    missingId: {
      id = R.id.iv_recommend;
      AppCompatImageView ivRecommend = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommend == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new AdapterItemDialogBinding(itemView, itemView, ivRecommend, ivRight,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
