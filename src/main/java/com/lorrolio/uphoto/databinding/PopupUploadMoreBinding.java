/*
 * Inflates the popup_upload_more layout, whose root is a ShadowLayout, and exposes two text views,
 * tvReUpload and tvWithdrawn. bind looks them up in that order and returns the holder only if both
 * are present. Otherwise it throws a NullPointerException whose message names the first missing
 * id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lihang.ShadowLayout;

public final class PopupUploadMoreBinding implements ViewBinding {

  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final AppCompatTextView tvReUpload;

  @NonNull
  public final AppCompatTextView tvWithdrawn;

  private PopupUploadMoreBinding(@NonNull ShadowLayout rootView,
      @NonNull AppCompatTextView tvReUpload, @NonNull AppCompatTextView tvWithdrawn) {
    this.rootView = rootView;
    this.tvReUpload = tvReUpload;
    this.tvWithdrawn = tvWithdrawn;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupUploadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUploadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent affects only the layout params of the inflated view. Attaching is left to the
    // addView call, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_upload_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUploadMoreBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any missing lookup jump to the shared error code, with id still set
    // to the view that was not found. For example, if tv_withdrawn is absent, the error reports
    // tv_withdrawn.
    missingId: {
      id = R.id.tv_re_upload;
      AppCompatTextView tvReUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvReUpload == null) {
        break missingId;
      }

      id = R.id.tv_withdrawn;
      AppCompatTextView tvWithdrawn = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawn == null) {
        break missingId;
      }

      return new PopupUploadMoreBinding((ShadowLayout) rootView, tvReUpload, tvWithdrawn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
