/*
 * Binds a LinearLayout row with the same seven required children as the invalid-item binding:
 * three ShapeTextViews and four AppCompatTextViews. The inflate overloads create the row from
 * adapter_remind_actions_item, optionally attach it, and delegate to bind. bind resolves children
 * one at a time in a fixed order and returns a binding only if all are present. Otherwise it
 * throws a NullPointerException naming the first ID it could not find.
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

public final class AdapterRemindActionsItemBinding implements ViewBinding {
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
   * The constructor is reachable only from bind, which guarantees that every argument is non-null.
   */
  private AdapterRemindActionsItemBinding(@NonNull LinearLayout rootView,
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
  public static AdapterRemindActionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the row is created detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRemindActionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row rather than the parent. Adding it afterwards requires
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_remind_actions_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRemindActionsItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing child can be reported by name.
    int id;
    // A failed lookup breaks to the code after this block, skipping the return so that only the
    // error path runs.
    missingId: {
      // Because id is overwritten before every lookup, at a break it holds the ID that failed. For
      // example, a layout lacking tv_week leaves id equal to R.id.tv_week.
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

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new AdapterRemindActionsItemBinding((LinearLayout) rootView, psTvTime, tvDay, tvLive,
          tvPhoto, tvTitle, tvWeek, tvYear);
    }
    // The resource name, not the raw integer, is put into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
