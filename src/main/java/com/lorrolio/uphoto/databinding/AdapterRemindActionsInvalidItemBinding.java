/*
 * Binds a LinearLayout row that has seven required children, three ShapeTextViews and four
 * AppCompatTextViews, to public fields. inflate creates the row from its layout resource, attaches
 * it to a parent if asked, and passes it to bind. bind looks up each child by ID in a fixed order
 * and constructs the binding only when every one is found. The first child that is missing stops
 * the lookup and is reported by its resource name in a NullPointerException.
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class AdapterRemindActionsInvalidItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView psTvTime;

  @NonNull
  public final AppCompatTextView tvDay;

  @NonNull
  public final ShapeTextView tvLive;

  @NonNull
  public final ShapeTextView tvPhoto;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvWeek;

  @NonNull
  public final AppCompatTextView tvYear;

  /**
   * The constructor is private, so instances come only from bind, after all seven children have
   * been resolved.
   */
  private AdapterRemindActionsInvalidItemBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView psTvTime, @NonNull AppCompatTextView tvDay,
      @NonNull ShapeTextView tvLive, @NonNull ShapeTextView tvPhoto,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvWeek,
      @NonNull AppCompatTextView tvYear) {
    this.rootView = rootView;
    this.psTvTime = psTvTime;
    this.tvDay = tvDay;
    this.tvLive = tvLive;
    this.tvPhoto = tvPhoto;
    this.tvTitle = tvTitle;
    this.tvWeek = tvWeek;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRemindActionsInvalidItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a container, so the root's layout params are not taken from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRemindActionsInvalidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Because the return value must be the row itself for
    // bind, attachment happens separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_remind_actions_invalid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRemindActionsInvalidItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing child can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return and reaches the error path below, with
    // id still set to the lookup that failed.
    missingId: {
      // id is updated before each lookup. For example, if ps_tv_time and tv_day are found but
      // tv_live is not, id equals R.id.tv_live at the break and the message names it.
      id = R.id.ps_tv_time;
      ShapeTextView psTvTime = ViewBindings.findChildViewById(rootView, R.id.ps_tv_time);
      if (psTvTime == null) {
        break missingId;
      }

      id = R.id.tv_day;
      AppCompatTextView tvDay = ViewBindings.findChildViewById(rootView, R.id.tv_day);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_live;
      ShapeTextView tvLive = ViewBindings.findChildViewById(rootView, R.id.tv_live);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      ShapeTextView tvPhoto = ViewBindings.findChildViewById(rootView, R.id.tv_photo);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_week;
      AppCompatTextView tvWeek = ViewBindings.findChildViewById(rootView, R.id.tv_week);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.tv_year;
      AppCompatTextView tvYear = ViewBindings.findChildViewById(rootView, R.id.tv_year);
      if (tvYear == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new AdapterRemindActionsInvalidItemBinding((LinearLayout) rootView, psTvTime, tvDay,
          tvLive, tvPhoto, tvTitle, tvWeek, tvYear);
    }
    // This converts the numeric ID into its package:type/entry name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
