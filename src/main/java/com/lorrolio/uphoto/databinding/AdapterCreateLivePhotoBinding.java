/*
 * Wraps the adapter_create_live_photo layout, whose root is a LinearLayout, and exposes
 * twenty-five of its descendant views as final fields so callers can reach them without repeated
 * lookups. Both inflate overloads end in bind, and bind is the only place an instance is built: it
 * finds every required view by its resource ID and then passes them all to the private
 * constructor. If any view cannot be found, binding stops with a NullPointerException that names
 * the first missing ID, so a returned binding never holds a null field. The object holds only
 * these view references and keeps no other state.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterCreateLivePhotoBinding implements ViewBinding {
  /**
   * This is the layout's root, which getRoot returns; bind casts the view it receives to
   * LinearLayout, so this is the same object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These public views are fixed once the constructor runs, and bind fills them in the same order
   * as its lookups. The NonNull annotation holds because bind leaves before construction if any
   * lookup yields null.
   */
  @NonNull
  public final ConstraintLayout clBase;

  @NonNull
  public final ConstraintLayout clBusiness;

  @NonNull
  public final ConstraintLayout clFree;

  @NonNull
  public final ConstraintLayout clProfessional;

  @NonNull
  public final AppCompatImageView ivBase;

  @NonNull
  public final AppCompatImageView ivBusiness;

  @NonNull
  public final AppCompatImageView ivFree;

  @NonNull
  public final AppCompatImageView ivProfessional;

  @NonNull
  public final LinearLayout llSpace;

  @NonNull
  public final AppCompatTextView tvBaseDes;

  @NonNull
  public final AppCompatTextView tvBaseLab;

  @NonNull
  public final AppCompatTextView tvBusinessDes;

  @NonNull
  public final AppCompatTextView tvBusinessLab;

  @NonNull
  public final TextView tvBuyBase;

  @NonNull
  public final TextView tvBuyBusiness;

  @NonNull
  public final TextView tvBuyProfessional;

  @NonNull
  public final AppCompatTextView tvFreeDes;

  @NonNull
  public final AppCompatTextView tvFreeLab;

  @NonNull
  public final AppCompatTextView tvProfessionalDes;

  @NonNull
  public final AppCompatTextView tvProfessionalLab;

  @NonNull
  public final AppCompatTextView tvReminderBase;

  @NonNull
  public final AppCompatTextView tvReminderBusiness;

  @NonNull
  public final AppCompatTextView tvReminderProfessional;

  @NonNull
  public final AppCompatTextView tvSpace;

  @NonNull
  public final AppCompatTextView tvVip;

  /**
   * The constructor is private so that only bind can create a binding, which means every field is
   * backed by a view that was found. The argument order must match the call at the end of bind:
   * many parameters share a type, so a swap would still compile but would bind the wrong view.
   */
  private AdapterCreateLivePhotoBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clBase, @NonNull ConstraintLayout clBusiness,
      @NonNull ConstraintLayout clFree, @NonNull ConstraintLayout clProfessional,
      @NonNull AppCompatImageView ivBase, @NonNull AppCompatImageView ivBusiness,
      @NonNull AppCompatImageView ivFree, @NonNull AppCompatImageView ivProfessional,
      @NonNull LinearLayout llSpace, @NonNull AppCompatTextView tvBaseDes,
      @NonNull AppCompatTextView tvBaseLab, @NonNull AppCompatTextView tvBusinessDes,
      @NonNull AppCompatTextView tvBusinessLab, @NonNull TextView tvBuyBase,
      @NonNull TextView tvBuyBusiness, @NonNull TextView tvBuyProfessional,
      @NonNull AppCompatTextView tvFreeDes, @NonNull AppCompatTextView tvFreeLab,
      @NonNull AppCompatTextView tvProfessionalDes, @NonNull AppCompatTextView tvProfessionalLab,
      @NonNull AppCompatTextView tvReminderBase, @NonNull AppCompatTextView tvReminderBusiness,
      @NonNull AppCompatTextView tvReminderProfessional, @NonNull AppCompatTextView tvSpace,
      @NonNull AppCompatTextView tvVip) {
    this.rootView = rootView;
    this.clBase = clBase;
    this.clBusiness = clBusiness;
    this.clFree = clFree;
    this.clProfessional = clProfessional;
    this.ivBase = ivBase;
    this.ivBusiness = ivBusiness;
    this.ivFree = ivFree;
    this.ivProfessional = ivProfessional;
    this.llSpace = llSpace;
    this.tvBaseDes = tvBaseDes;
    this.tvBaseLab = tvBaseLab;
    this.tvBusinessDes = tvBusinessDes;
    this.tvBusinessLab = tvBusinessLab;
    this.tvBuyBase = tvBuyBase;
    this.tvBuyBusiness = tvBuyBusiness;
    this.tvBuyProfessional = tvBuyProfessional;
    this.tvFreeDes = tvFreeDes;
    this.tvFreeLab = tvFreeLab;
    this.tvProfessionalDes = tvProfessionalDes;
    this.tvProfessionalLab = tvProfessionalLab;
    this.tvReminderBase = tvReminderBase;
    this.tvReminderBusiness = tvReminderBusiness;
    this.tvReminderProfessional = tvReminderProfessional;
    this.tvSpace = tvSpace;
    this.tvVip = tvVip;
  }

  /**
   * This meets the ViewBinding contract with the narrower LinearLayout return type, so callers can
   * use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This form gives a detached view: with no parent, the root gets no layout params from a parent
   * and is not attached anywhere.
   */
  @NonNull
  public static AdapterCreateLivePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static AdapterCreateLivePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching. Passing parent lets the
    // inflater create layout params suited to it, and false makes inflate return the layout's own
    // root instead of parent, which bind needs so it can cast and search that root.
    View root = inflater.inflate(R.layout.adapter_create_live_photo, parent, false);
    // Attaching after inflation adds the same root view that bind then wraps.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCreateLivePhotoBinding bind(@NonNull View rootView) {
    // The ID is set before each lookup so that, after a break, it still holds the ID that was not
    // found and the error can name it.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the throw
    // below; reaching the end of the block always returns.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so if both cl_base and tv_vip
      // are absent, only cl_base is reported.
      id = R.id.cl_base;
      // This searches beneath rootView and returns null when no view carries the ID. The generic
      // result is cast to the declared type, so a view of an unrelated class with this ID fails
      // with ClassCastException rather than with the missing-ID error.
      ConstraintLayout clBase = ViewBindings.findChildViewById(rootView, id);
      if (clBase == null) {
        break missingId;
      }

      id = R.id.cl_business;
      ConstraintLayout clBusiness = ViewBindings.findChildViewById(rootView, id);
      if (clBusiness == null) {
        break missingId;
      }

      id = R.id.cl_free;
      ConstraintLayout clFree = ViewBindings.findChildViewById(rootView, id);
      if (clFree == null) {
        break missingId;
      }

      id = R.id.cl_professional;
      ConstraintLayout clProfessional = ViewBindings.findChildViewById(rootView, id);
      if (clProfessional == null) {
        break missingId;
      }

      id = R.id.iv_base;
      AppCompatImageView ivBase = ViewBindings.findChildViewById(rootView, id);
      if (ivBase == null) {
        break missingId;
      }

      id = R.id.iv_business;
      AppCompatImageView ivBusiness = ViewBindings.findChildViewById(rootView, id);
      if (ivBusiness == null) {
        break missingId;
      }

      id = R.id.iv_free;
      AppCompatImageView ivFree = ViewBindings.findChildViewById(rootView, id);
      if (ivFree == null) {
        break missingId;
      }

      id = R.id.iv_professional;
      AppCompatImageView ivProfessional = ViewBindings.findChildViewById(rootView, id);
      if (ivProfessional == null) {
        break missingId;
      }

      id = R.id.ll_space;
      LinearLayout llSpace = ViewBindings.findChildViewById(rootView, id);
      if (llSpace == null) {
        break missingId;
      }

      id = R.id.tv_base_des;
      AppCompatTextView tvBaseDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseDes == null) {
        break missingId;
      }

      id = R.id.tv_base_lab;
      AppCompatTextView tvBaseLab = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseLab == null) {
        break missingId;
      }

      id = R.id.tv_business_des;
      AppCompatTextView tvBusinessDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessDes == null) {
        break missingId;
      }

      id = R.id.tv_business_lab;
      AppCompatTextView tvBusinessLab = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessLab == null) {
        break missingId;
      }

      id = R.id.tv_buy_base;
      // These three views are typed as plain TextView, not AppCompatTextView, so the cast on
      // assignment accepts any TextView carrying these IDs.
      TextView tvBuyBase = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyBase == null) {
        break missingId;
      }

      id = R.id.tv_buy_business;
      TextView tvBuyBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyBusiness == null) {
        break missingId;
      }

      id = R.id.tv_buy_professional;
      TextView tvBuyProfessional = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProfessional == null) {
        break missingId;
      }

      id = R.id.tv_free_des;
      AppCompatTextView tvFreeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDes == null) {
        break missingId;
      }

      id = R.id.tv_free_lab;
      AppCompatTextView tvFreeLab = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeLab == null) {
        break missingId;
      }

      id = R.id.tv_professional_des;
      AppCompatTextView tvProfessionalDes = ViewBindings.findChildViewById(rootView, id);
      if (tvProfessionalDes == null) {
        break missingId;
      }

      id = R.id.tv_professional_lab;
      AppCompatTextView tvProfessionalLab = ViewBindings.findChildViewById(rootView, id);
      if (tvProfessionalLab == null) {
        break missingId;
      }

      id = R.id.tv_reminder_base;
      AppCompatTextView tvReminderBase = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderBase == null) {
        break missingId;
      }

      id = R.id.tv_reminder_business;
      AppCompatTextView tvReminderBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderBusiness == null) {
        break missingId;
      }

      id = R.id.tv_reminder_professional;
      AppCompatTextView tvReminderProfessional = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderProfessional == null) {
        break missingId;
      }

      id = R.id.tv_space;
      AppCompatTextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      id = R.id.tv_vip;
      AppCompatTextView tvVip = ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      // Control reaches this line only when all twenty-five lookups succeeded. The cast throws
      // ClassCastException if the root passed to bind is not a LinearLayout.
      return new AdapterCreateLivePhotoBinding((LinearLayout) rootView, clBase, clBusiness, clFree,
          clProfessional, ivBase, ivBusiness, ivFree, ivProfessional, llSpace, tvBaseDes, tvBaseLab,
          tvBusinessDes, tvBusinessLab, tvBuyBase, tvBuyBusiness, tvBuyProfessional, tvFreeDes,
          tvFreeLab, tvProfessionalDes, tvProfessionalLab, tvReminderBase, tvReminderBusiness,
          tvReminderProfessional, tvSpace, tvVip);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/entry, so a
    // missing tv_vip gives the message "Missing required view with ID: " followed by a name ending
    // in id/tv_vip.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps the NonNull return contract, so callers fail
    // at bind time rather than later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
