/*
 * Binds the adapter_message_action layout, a LinearLayout holding a photo image view, a time text
 * and a content text. Inflation and direct binding both go through bind. bind resolves the three
 * children by id in order and throws a NullPointerException naming the first one it cannot find.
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

public final class AdapterMessageActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatTextView psTvTime;

  @NonNull
  public final AppCompatTextView tvContent;

  private AdapterMessageActionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivPhoto, @NonNull AppCompatTextView psTvTime,
      @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.psTvTime = psTvTime;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new row rather than parent, which bind then
    // searches. Attaching is done separately so both paths share the same bind call.
    View root = inflater.inflate(R.layout.adapter_message_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageActionBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is iv_photo, ps_tv_time, tv_content. A layout missing ps_tv_time breaks out
    // with id set to that id, and tv_content is never searched.
    missingId: {
      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ps_tv_time;
      AppCompatTextView psTvTime = ViewBindings.findChildViewById(rootView, id);
      if (psTvTime == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new AdapterMessageActionBinding((LinearLayout) rootView, ivPhoto, psTvTime, tvContent);
    }
    // getResourceName turns the numeric id into its full resource name, so the message reads as a
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
