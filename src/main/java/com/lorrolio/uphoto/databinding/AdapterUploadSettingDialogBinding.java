/*
 * Binds the adapter_upload_setting_dialog layout: a LinearLayout root that also serves as llModel,
 * plus three children found by id in the order iv_end, tv_name, tv_recommend. inflate creates the
 * tree and passes it to bind. bind checks each child and throws a NullPointerException naming the
 * first missing id. Only a fully resolved tree yields an instance.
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterUploadSettingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivEnd;

  /**
   * Same object as the root returned by getRoot, not a child of it.
   */
  @NonNull
  public final LinearLayout llModel;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final ShapeTextView tvRecommend;

  /**
   * Only bind calls this, after the three lookups and the root cast have succeeded.
   */
  private AdapterUploadSettingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivEnd, @NonNull LinearLayout llModel,
      @NonNull AppCompatTextView tvName, @NonNull ShapeTextView tvRecommend) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.llModel = llModel;
    this.tvName = tvName;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUploadSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because it receives addView. With false,
   * parent only shapes the root's layout params.
   */
  @NonNull
  public static AdapterUploadSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root is the layout's own top-level view, which bind then
    // casts.
    View root = inflater.inflate(R.layout.adapter_upload_setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUploadSettingDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break leaves id at the failing lookup. With both tv_name and tv_recommend missing, only
    // tv_name is named.
    missingId: {
      id = R.id.iv_end;
      AppCompatImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since a child search never returns the root. A
      // non-LinearLayout root throws ClassCastException here, after iv_end is found but before
      // tv_name is checked.
      LinearLayout llModel = (LinearLayout) rootView;

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      ShapeTextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail once the llModel cast has passed.
      return new AdapterUploadSettingDialogBinding((LinearLayout) rootView, ivEnd, llModel, tvName,
          tvRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing id, so the absent view can
    // be identified.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
