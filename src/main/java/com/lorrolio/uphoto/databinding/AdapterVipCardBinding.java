/*
 * Binds the views of the adapter_vip_card layout into final, non-null fields. The two inflate
 * methods inflate the layout and pass the root to bind, which can also be called on a view
 * inflated elsewhere. bind casts the root to FrameLayout and looks up eight child IDs in order. It
 * then either builds the binding with all of them or throws at the first missing one, naming it by
 * resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterVipCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, taken by cast in bind, so flView and getRoot() return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout flView;

  @NonNull
  public final AppCompatImageView ivTitle;

  @NonNull
  public final LinearLayout llTitleView;

  @NonNull
  public final AppCompatTextView tvDes;

  @NonNull
  public final ShapeTextView tvLiveVipOpen;

  @NonNull
  public final ShapeTextView tvLiveVipRenew;

  @NonNull
  public final AppCompatTextView tvVideoNormal;

  @NonNull
  public final ShapeTextView tvVipOpen;

  @NonNull
  public final ShapeTextView tvVipRenew;

  /**
   * Private; bind is the only caller, and it passes only views it has checked for null.
   */
  private AdapterVipCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flView,
      @NonNull AppCompatImageView ivTitle, @NonNull LinearLayout llTitleView,
      @NonNull AppCompatTextView tvDes, @NonNull ShapeTextView tvLiveVipOpen,
      @NonNull ShapeTextView tvLiveVipRenew, @NonNull AppCompatTextView tvVideoNormal,
      @NonNull ShapeTextView tvVipOpen, @NonNull ShapeTextView tvVipRenew) {
    this.rootView = rootView;
    this.flView = flView;
    this.ivTitle = ivTitle;
    this.llTitleView = llTitleView;
    this.tvDes = tvDes;
    this.tvLiveVipOpen = tvLiveVipOpen;
    this.tvLiveVipRenew = tvLiveVipRenew;
    this.tvVideoNormal = tvVideoNormal;
    this.tvVipOpen = tvVipOpen;
    this.tvVipRenew = tvVipRenew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterVipCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterVipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that the flag below decides attachment, while parent still
    // supplies layout parameters when it is non-null.
    View root = inflater.inflate(R.layout.adapter_vip_card, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a FrameLayout, because the cast comes before the
   * first lookup.
   */
  @NonNull
  public static AdapterVipCardBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // If ll_title_view is missing, id still holds R.id.ll_title_view when the break happens, and
    // the six lookups after it are skipped.
    missingId: {
      FrameLayout flView = (FrameLayout) rootView;

      id = R.id.iv_title;
      AppCompatImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ll_title_view;
      LinearLayout llTitleView = ViewBindings.findChildViewById(rootView, id);
      if (llTitleView == null) {
        break missingId;
      }

      id = R.id.tv_des;
      AppCompatTextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_live_vip_open;
      ShapeTextView tvLiveVipOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveVipOpen == null) {
        break missingId;
      }

      id = R.id.tv_live_vip_renew;
      ShapeTextView tvLiveVipRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveVipRenew == null) {
        break missingId;
      }

      id = R.id.tv_video_normal;
      AppCompatTextView tvVideoNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoNormal == null) {
        break missingId;
      }

      id = R.id.tv_vip_open;
      ShapeTextView tvVipOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvVipOpen == null) {
        break missingId;
      }

      id = R.id.tv_vip_renew;
      ShapeTextView tvVipRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvVipRenew == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new AdapterVipCardBinding((FrameLayout) rootView, flView, ivTitle, llTitleView, tvDes,
          tvLiveVipOpen, tvLiveVipRenew, tvVideoNormal, tvVipOpen, tvVipRenew);
    }
    // The name comes from the root's Resources, so the message shows the readable ID rather than
    // its integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
