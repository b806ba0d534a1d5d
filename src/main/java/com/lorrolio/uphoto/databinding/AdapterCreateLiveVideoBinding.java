/*
 * Wraps the adapter_create_live_video layout, whose root is a LinearLayout, and exposes eleven of
 * its descendant views as final fields. Both inflate overloads hand the inflated root to bind,
 * which looks up every view by ID in a fixed order. It builds the binding only when all of them
 * are found; otherwise it throws a NullPointerException that names the first missing ID.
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

public final class AdapterCreateLiveVideoBinding implements ViewBinding {
  /**
   * This is the same LinearLayout that bind received and cast; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clFreeVideo;

  @NonNull
  public final ConstraintLayout clVideo;

  @NonNull
  public final AppCompatImageView ivFreeVideo;

  @NonNull
  public final AppCompatImageView ivVideo;

  @NonNull
  public final AppCompatTextView tvBaseDes;

  @NonNull
  public final AppCompatTextView tvBaseLab;

  @NonNull
  public final TextView tvBuyVideo;

  @NonNull
  public final AppCompatTextView tvFlow;

  @NonNull
  public final AppCompatTextView tvFreeDes;

  @NonNull
  public final AppCompatTextView tvFreeLab;

  @NonNull
  public final AppCompatTextView tvReminderVideo;

  /**
   * The constructor is private so that instances come only from bind, which passes non-null views.
   * The argument order must match the call at the end of bind, because adjacent parameters share
   * types and a swap would compile silently.
   */
  private AdapterCreateLiveVideoBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clFreeVideo, @NonNull ConstraintLayout clVideo,
      @NonNull AppCompatImageView ivFreeVideo, @NonNull AppCompatImageView ivVideo,
      @NonNull AppCompatTextView tvBaseDes, @NonNull AppCompatTextView tvBaseLab,
      @NonNull TextView tvBuyVideo, @NonNull AppCompatTextView tvFlow,
      @NonNull AppCompatTextView tvFreeDes, @NonNull AppCompatTextView tvFreeLab,
      @NonNull AppCompatTextView tvReminderVideo) {
    this.rootView = rootView;
    this.clFreeVideo = clFreeVideo;
    this.clVideo = clVideo;
    this.ivFreeVideo = ivFreeVideo;
    this.ivVideo = ivVideo;
    this.tvBaseDes = tvBaseDes;
    this.tvBaseLab = tvBaseLab;
    this.tvBuyVideo = tvBuyVideo;
    this.tvFlow = tvFlow;
    this.tvFreeDes = tvFreeDes;
    this.tvFreeLab = tvFreeLab;
    this.tvReminderVideo = tvReminderVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCreateLiveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static AdapterCreateLiveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent and still
    // returns the root itself for bind; attaching, when requested, happens on the next lines.
    View root = inflater.inflate(R.layout.adapter_create_live_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCreateLiveVideoBinding bind(@NonNull View rootView) {
    // The ID is set before each lookup so that a break leaves the missing ID here for the error
    // message.
    int id;
    missingId: {
      // Lookups stop at the first null, so when several views are absent, only the earliest one in
      // this order is reported.
      id = R.id.cl_free_video;
      ConstraintLayout clFreeVideo = ViewBindings.findChildViewById(rootView, id);
      if (clFreeVideo == null) {
        break missingId;
      }

      id = R.id.cl_video;
      ConstraintLayout clVideo = ViewBindings.findChildViewById(rootView, id);
      if (clVideo == null) {
        break missingId;
      }

      id = R.id.iv_free_video;
      AppCompatImageView ivFreeVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeVideo == null) {
        break missingId;
      }

      id = R.id.iv_video;
      AppCompatImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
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

      id = R.id.tv_buy_video;
      // This view is typed as plain TextView, so the cast on assignment accepts any TextView
      // subclass with this ID.
      TextView tvBuyVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyVideo == null) {
        break missingId;
      }

      id = R.id.tv_flow;
      AppCompatTextView tvFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvFlow == null) {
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

      id = R.id.tv_reminder_video;
      AppCompatTextView tvReminderVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderVideo == null) {
        break missingId;
      }

      // This line is reached only after every lookup succeeded. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new AdapterCreateLiveVideoBinding((LinearLayout) rootView, clFreeVideo, clVideo,
          ivFreeVideo, ivVideo, tvBaseDes, tvBaseLab, tvBuyVideo, tvFlow, tvFreeDes, tvFreeLab,
          tvReminderVideo);
    }
    // The numeric ID is converted to its package:id/entry name, so the message names the view that
    // was not found, for example one ending in id/tv_flow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
