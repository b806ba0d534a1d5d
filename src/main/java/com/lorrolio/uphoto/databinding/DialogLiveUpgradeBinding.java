/*
 * Inflates the dialog_live_upgrade layout, whose root is a ShapeFrameLayout, and exposes the root
 * plus nine children as typed fields. inflate hands the new view to bind, which checks each child
 * id in turn. bind calls the private constructor only when all nine children are present, so
 * callers never see a partly filled binding. The first missing child ends the search and is
 * reported by resource name in a NullPointerException.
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

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class DialogLiveUpgradeBinding implements ViewBinding {
  /**
   * Private; callers reach the root through getRoot, or through dialogView, which holds the same
   * object.
   */
  @NonNull
  private final ShapeFrameLayout rootView;

  /**
   * Filled from the root itself in bind, not from a child lookup.
   */
  @NonNull
  public final ShapeFrameLayout dialogView;

  @NonNull
  public final AppCompatImageView ivBaselVip;

  @NonNull
  public final AppCompatImageView ivProfessionalVip;

  @NonNull
  public final LinearLayout llBaseVip;

  @NonNull
  public final AppCompatTextView tvBaseVipDesc;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final ShapeTextView tvEndTime;

  @NonNull
  public final AppCompatTextView tvProfessionalVipDesc;

  @NonNull
  public final ShapeTextView tvStartTime;

  @NonNull
  public final AppCompatTextView tvSubmit;

  private DialogLiveUpgradeBinding(@NonNull ShapeFrameLayout rootView,
      @NonNull ShapeFrameLayout dialogView, @NonNull AppCompatImageView ivBaselVip,
      @NonNull AppCompatImageView ivProfessionalVip, @NonNull LinearLayout llBaseVip,
      @NonNull AppCompatTextView tvBaseVipDesc, @NonNull AppCompatTextView tvCancel,
      @NonNull ShapeTextView tvEndTime, @NonNull AppCompatTextView tvProfessionalVipDesc,
      @NonNull ShapeTextView tvStartTime, @NonNull AppCompatTextView tvSubmit) {
    this.rootView = rootView;
    this.dialogView = dialogView;
    this.ivBaselVip = ivBaselVip;
    this.ivProfessionalVip = ivProfessionalVip;
    this.llBaseVip = llBaseVip;
    this.tvBaseVipDesc = tvBaseVipDesc;
    this.tvCancel = tvCancel;
    this.tvEndTime = tvEndTime;
    this.tvProfessionalVipDesc = tvProfessionalVipDesc;
    this.tvStartTime = tvStartTime;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and attachToParent
    // must stay false because there is nothing to add the view to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_live_upgrade, parent, false);
    // The view is added by hand after inflating with attachToRoot false, so the returned view
    // stays the dialog root and bind receives the ShapeFrameLayout rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveUpgradeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, so a root that is not a ShapeFrameLayout throws ClassCastException before any
      // child is checked.
      ShapeFrameLayout dialogView = (ShapeFrameLayout) rootView;

      // Lookups run in field order; when several children are missing, only the first in this
      // order is named.
      id = R.id.ivBaselVip;
      // findChildViewById takes its generic type from the variable, so a child with this id but of
      // another class throws ClassCastException on assignment.
      AppCompatImageView ivBaselVip = ViewBindings.findChildViewById(rootView, id);
      if (ivBaselVip == null) {
        break missingId;
      }

      id = R.id.ivProfessionalVip;
      AppCompatImageView ivProfessionalVip = ViewBindings.findChildViewById(rootView, id);
      if (ivProfessionalVip == null) {
        break missingId;
      }

      id = R.id.llBaseVip;
      LinearLayout llBaseVip = ViewBindings.findChildViewById(rootView, id);
      if (llBaseVip == null) {
        break missingId;
      }

      id = R.id.tvBaseVipDesc;
      AppCompatTextView tvBaseVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseVipDesc == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      ShapeTextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvProfessionalVipDesc;
      AppCompatTextView tvProfessionalVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvProfessionalVipDesc == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      ShapeTextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      AppCompatTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new DialogLiveUpgradeBinding((ShapeFrameLayout) rootView, dialogView, ivBaselVip,
          ivProfessionalVip, llBaseVip, tvBaseVipDesc, tvCancel, tvEndTime, tvProfessionalVipDesc,
          tvStartTime, tvSubmit);
    }
    // Reached only by a break, so id here is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
