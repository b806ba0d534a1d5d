/*
 * Connects the calendar screen layout, R.layout.activity_action_calendar, to typed references:
 * inflate builds the tree and calls bind, which finds five views by id plus an included week
 * layout and stores them with the root. The week view is not kept as a plain view; it is handed to
 * LayoutWeekBinding.bind and kept as that binding. A missing id throws a NullPointerException
 * naming it.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.necer.calendar.NCalendar;

public final class ActivityActionCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flActions;

  @NonNull
  public final FrameLayout flToday;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final NCalendar miui10Calendar;

  /**
   * Nested binding for the included week layout rather than a raw view; its views are reached
   * through this object.
   */
  @NonNull
  public final LayoutWeekBinding week;

  private ActivityActionCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flActions, @NonNull FrameLayout flToday,
      @NonNull RecyclerView mRecyclerView, @NonNull TitleBar mTitleBar,
      @NonNull NCalendar miui10Calendar, @NonNull LayoutWeekBinding week) {
    this.rootView = rootView;
    this.flActions = flActions;
    this.flToday = flToday;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
    this.miui10Calendar = miui10Calendar;
    this.week = week;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_action_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionCalendarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break out of this block leaves id on the first view not
    // found.
    missingId: {
      id = R.id.flActions;
      FrameLayout flActions = ViewBindings.findChildViewById(rootView, id);
      if (flActions == null) {
        break missingId;
      }

      id = R.id.flToday;
      FrameLayout flToday = ViewBindings.findChildViewById(rootView, id);
      if (flToday == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.miui10Calendar;
      NCalendar miui10Calendar = ViewBindings.findChildViewById(rootView, id);
      if (miui10Calendar == null) {
        break missingId;
      }

      id = R.id.week;
      View week = ViewBindings.findChildViewById(rootView, id);
      if (week == null) {
        break missingId;
      }
      // The found week view is passed to LayoutWeekBinding.bind, and only the binding it returns
      // is stored, not the bare view.
      LayoutWeekBinding binding_week = LayoutWeekBinding.bind(week);

      return new ActivityActionCalendarBinding((LinearLayout) rootView, flActions, flToday,
          mRecyclerView, mTitleBar, miui10Calendar, binding_week);
    }
    // Only a break reaches this point; id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
