/*
 * Binds one inflated adapter_calendar_action_live layout, whose root is a ShapeRelativeLayout, to
 * typed references for its six required child views. Both inflate overloads end in bind. bind
 * looks up each child by id under the root and builds the immutable holder only when every lookup
 * succeeds; otherwise it throws, naming the first id it could not find. Callers then read the
 * public final fields and getRoot instead of searching the view tree again.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterCalendarActionLiveBinding implements ViewBinding {
  @NonNull
  private final ShapeRelativeLayout rootView;

  @NonNull
  public final AppCompatTextView psTvTime;

  @NonNull
  public final FrameLayout psTvTimeView;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final ShapeTextView tvLive;

  @NonNull
  public final ShapeTextView tvPhoto;

  @NonNull
  public final AppCompatTextView tvTitle;

  private AdapterCalendarActionLiveBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull AppCompatTextView psTvTime, @NonNull FrameLayout psTvTimeView,
      @NonNull AppCompatTextView tvAddress, @NonNull ShapeTextView tvLive,
      @NonNull ShapeTextView tvPhoto, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.psTvTime = psTvTime;
    this.psTvTimeView = psTvTimeView;
    this.tvAddress = tvAddress;
    this.tvLive = tvLive;
    this.tvPhoto = tvPhoto;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCalendarActionLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCalendarActionLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params of the parent's type.
    // Attaching happens separately below, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.adapter_calendar_action_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCalendarActionLiveBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in a fixed order and stop at the first miss. If both tv_live and tv_photo were
    // absent, id would still hold R.id.tv_live, so only that name would be reported.
    missingId: {
      id = R.id.ps_tv_time;
      AppCompatTextView psTvTime = ViewBindings.findChildViewById(rootView, id);
      if (psTvTime == null) {
        break missingId;
      }

      id = R.id.ps_tv_time_view;
      FrameLayout psTvTimeView = ViewBindings.findChildViewById(rootView, id);
      if (psTvTimeView == null) {
        break missingId;
      }

      id = R.id.tv_address;
      AppCompatTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_live;
      ShapeTextView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      ShapeTextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AdapterCalendarActionLiveBinding((ShapeRelativeLayout) rootView, psTvTime,
          psTvTimeView, tvAddress, tvLive, tvPhoto, tvTitle);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
