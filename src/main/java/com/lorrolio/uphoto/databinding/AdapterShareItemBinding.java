/*
 * Binds a LinearLayout row that has one required image and one required text child. inflate
 * creates the row from its layout, optionally adds it to a parent, and calls bind. bind resolves
 * both children by ID and throws a NullPointerException that names the first one it cannot find.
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

public final class AdapterShareItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivShareImage;

  @NonNull
  public final AppCompatTextView tvShareText;

  private AdapterShareItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivShareImage, @NonNull AppCompatTextView tvShareText) {
    this.rootView = rootView;
    this.ivShareImage = ivShareImage;
    this.tvShareText = tvShareText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the row is added to it
   * explicitly after inflating.
   */
  @NonNull
  public static AdapterShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterShareItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing child can be reported by name.
    int id;
    // Leaving this labeled block early skips the return and falls through to the exception below.
    missingId: {
      // id is recorded before the lookup. If iv_share_image is found but tv_share_text is not, id
      // ends as R.id.tv_share_text and that name is reported.
      id = R.id.iv_share_image;
      AppCompatImageView ivShareImage = ViewBindings.findChildViewById(rootView, R.id.iv_share_image);
      if (ivShareImage == null) {
        break missingId;
      }

      id = R.id.tv_share_text;
      AppCompatTextView tvShareText = ViewBindings.findChildViewById(rootView, R.id.tv_share_text);
      if (tvShareText == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      return new AdapterShareItemBinding((LinearLayout) rootView, ivShareImage, tvShareText);
    }
    // getResourceName converts the failed ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
