/*
 * Binds the adapter_live_push_url layout, a SwipeMenuLayout row holding a LinearLayout info area,
 * a SwitchButton and three text views. The inflate overloads create the row and delegate to bind.
 * bind looks up the five children by id in a fixed order and builds the binding only when all are
 * found; otherwise it throws, naming the first missing id.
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
import com.lorrolio.uphoto.ui.view.SwipeMenuLayout;
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class AdapterLivePushUrlBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final LinearLayout flPushInfo;

  @NonNull
  public final SwitchButton sbDistribute;

  @NonNull
  public final AppCompatTextView tvDel;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvUrl;

  private AdapterLivePushUrlBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull LinearLayout flPushInfo, @NonNull SwitchButton sbDistribute,
      @NonNull AppCompatTextView tvDel, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvUrl) {
    this.rootView = rootView;
    this.flPushInfo = flPushInfo;
    this.sbDistribute = sbDistribute;
    this.tvDel = tvDel;
    this.tvName = tvName;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLivePushUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLivePushUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the row itself, not parent, which bind needs to
    // find the row's children. The manual addView then does the attaching.
    View root = inflater.inflate(R.layout.adapter_live_push_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLivePushUrlBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the id that failed.
    // For example, a row lacking tvDel stops there and never looks up tv_name or tv_url.
    missingId: {
      id = R.id.fl_push_info;
      LinearLayout flPushInfo = ViewBindings.findChildViewById(rootView, id);
      if (flPushInfo == null) {
        break missingId;
      }

      id = R.id.sbDistribute;
      SwitchButton sbDistribute = ViewBindings.findChildViewById(rootView, id);
      if (sbDistribute == null) {
        break missingId;
      }

      id = R.id.tvDel;
      AppCompatTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_url;
      AppCompatTextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // The root cast happens only after all children are found. A root that is not a
      // SwipeMenuLayout therefore fails with ClassCastException rather than the missing-view
      // error.
      return new AdapterLivePushUrlBinding((SwipeMenuLayout) rootView, flPushInfo, sbDistribute,
          tvDel, tvName, tvUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
