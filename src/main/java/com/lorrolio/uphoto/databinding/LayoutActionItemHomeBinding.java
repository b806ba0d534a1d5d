/*
 * Wraps the home action item layout so callers reach its six text views through typed fields
 * instead of repeated lookups. Callers either inflate the layout through one of the inflate
 * methods or pass an already inflated root to bind. Both routes end in bind, which resolves every
 * child and builds the object. Once built, the binding only holds references to views owned by the
 * inflated hierarchy.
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

/**
 * Instances come only from bind, so each field is set exactly once and is never null after
 * construction.
 */
public final class LayoutActionItemHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvDay;

  @NonNull
  public final ShapeTextView tvLive;

  @NonNull
  public final ShapeTextView tvPhoto;

  @NonNull
  public final ShapeTextView tvTimeStart;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvWeek;

  private LayoutActionItemHomeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvDay,
      @NonNull ShapeTextView tvLive, @NonNull ShapeTextView tvPhoto,
      @NonNull ShapeTextView tvTimeStart, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvWeek) {
    this.rootView = rootView;
    this.tvDay = tvDay;
    this.tvLive = tvLive;
    this.tvPhoto = tvPhoto;
    this.tvTimeStart = tvTimeStart;
    this.tvTitle = tvTitle;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so inflate returns the layout's own
   * root rather than the parent; the parent still supplies layout params. When attachToParent is
   * true, parent must be non-null or addView throws.
   */
  @NonNull
  public static LayoutActionItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_action_item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The children are checked in a fixed order and the first one that is absent ends the labelled
   * block. For example, if tv_day exists but tvLive does not, id still holds R.id.tvLive when the
   * block exits. The later views are never looked up.
   */
  @NonNull
  public static LayoutActionItemHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.tv_day;
      AppCompatTextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvLive;
      ShapeTextView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tvPhoto;
      ShapeTextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_time_start;
      ShapeTextView tvTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_week;
      AppCompatTextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type throws ClassCastException
      // even when all six children are found.
      return new LayoutActionItemHomeBinding((LinearLayout) rootView, tvDay, tvLive, tvPhoto,
          tvTimeStart, tvTitle, tvWeek);
    }
    // getResourceName turns the numeric id into its full resource name, so the error names the
    // missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
