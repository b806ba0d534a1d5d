/*
 * Binds the views of the dialog_live_distribute_time layout: a FrameLayout root with a close
 * image, two SettingBar rows for end and start time, an address title text and a commit text.
 * inflate always routes through bind. bind resolves each child by id, keeps them in final fields,
 * and fails fast with a NullPointerException naming the first id absent from the tree. getRoot
 * returns the same root view that was inflated or passed to bind.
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class DialogLiveDistributeTimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final SettingBar sbEndTime;

  @NonNull
  public final SettingBar sbStartTime;

  @NonNull
  public final AppCompatTextView tvAddressTitle;

  @NonNull
  public final ShapeTextView tvCommit;

  /**
   * Private, so instances only come from bind, which has already checked every child argument for
   * null.
   */
  private DialogLiveDistributeTimeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull SettingBar sbEndTime,
      @NonNull SettingBar sbStartTime, @NonNull AppCompatTextView tvAddressTitle,
      @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.sbEndTime = sbEndTime;
    this.sbStartTime = sbStartTime;
    this.tvAddressTitle = tvAddressTitle;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveDistributeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveDistributeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind sees this layout's root, not the parent; addView then
    // attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_distribute_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveDistributeTimeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // End time is looked up before start time; with both missing, the error names sbEndTime
      // because the break leaves id at the first failed lookup.
      id = R.id.sbEndTime;
      SettingBar sbEndTime = ViewBindings.findChildViewById(rootView, id);
      if (sbEndTime == null) {
        break missingId;
      }

      id = R.id.sbStartTime;
      SettingBar sbStartTime = ViewBindings.findChildViewById(rootView, id);
      if (sbStartTime == null) {
        break missingId;
      }

      id = R.id.tv_address_title;
      AppCompatTextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens only after all five children are found, so a wrong
      // root type surfaces as a ClassCastException rather than the missing-view message.
      return new DialogLiveDistributeTimeBinding((FrameLayout) rootView, ivClose, sbEndTime,
          sbStartTime, tvAddressTitle, tvCommit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
