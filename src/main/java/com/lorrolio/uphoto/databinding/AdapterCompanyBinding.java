/*
 * Wraps one inflated adapter_company layout, rooted in a LinearLayout, in a holder with eight
 * typed child references. Two of these are a nested RelativeLayout and a CircleImageView. The
 * short inflate delegates to the long one, which inflates, optionally attaches, and hands the root
 * to bind. bind resolves every required id under that root in sequence and constructs the holder
 * only after all eight are found. A single missing view makes the whole bind throw rather than
 * return a partly filled holder, so every field can be used without null checks.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AdapterCompanyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivArrow;

  /**
   * The view found under iv_icon must be a CircleImageView; any other class fails when the lookup
   * result is assigned to this type in bind.
   */
  @NonNull
  public final CircleImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final AppCompatImageView ivStatus;

  /**
   * rlCompany is looked up from the root like its siblings, so a view nested inside it is still
   * found even though this holder does not track the nesting.
   */
  @NonNull
  public final RelativeLayout rlCompany;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvLabel;

  @NonNull
  public final AppCompatTextView tvName;

  private AdapterCompanyBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivArrow,
      @NonNull CircleImageView ivIcon, @NonNull AppCompatImageView ivRight,
      @NonNull AppCompatImageView ivStatus, @NonNull RelativeLayout rlCompany,
      @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvLabel,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.ivRight = ivRight;
    this.ivStatus = ivStatus;
    this.rlCompany = rlCompany;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent here means no layout params come from a container, and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater use the parent's layout params type; the optional
    // addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCompanyBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Each step sets id before its lookup, so a break carries the id of the first missing view.
    // With iv_status and tv_date both missing, the error names iv_status only.
    missingId: {
      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      CircleImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_status;
      AppCompatImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.rl_company;
      RelativeLayout rlCompany = ViewBindings.findChildViewById(rootView, id);
      if (rlCompany == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_label;
      AppCompatTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new AdapterCompanyBinding((LinearLayout) rootView, ivArrow, ivIcon, ivRight, ivStatus,
          rlCompany, tvDate, tvLabel, tvName);
    }
    // Converts the numeric id to its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
