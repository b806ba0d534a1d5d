/*
 * Wraps an inflated R.layout.activity_feedback tree and exposes seventeen of its child views as
 * final fields, so callers look each one up only once. Callers can call inflate, which inflates
 * the layout and passes the result to bind, or they can call bind directly on a tree they already
 * hold. bind checks every required id in a fixed order and builds the object only when all of them
 * are present. Otherwise it throws a NullPointerException that names the first missing id, and the
 * root itself must be a LinearLayout.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

/**
 * Only bind creates instances, through the private constructor, so every field of an existing
 * instance refers to a view that bind found.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout, and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etContent;

  @NonNull
  public final RadioGroup jlRadioGroup;

  @NonNull
  public final LinearLayout llSuccess;

  @NonNull
  public final RadioGroup mRadioGroup;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final NestedScrollView mScrollView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatRadioButton rb01;

  @NonNull
  public final AppCompatRadioButton rb02;

  @NonNull
  public final AppCompatRadioButton rb03;

  @NonNull
  public final AppCompatRadioButton rb04;

  @NonNull
  public final AppCompatRadioButton rb05;

  @NonNull
  public final AppCompatRadioButton rb06;

  @NonNull
  public final AppCompatTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvContentNum;

  @NonNull
  public final AppCompatTextView tvOnlineService;

  @NonNull
  public final ShapeTextView tvReturn;

  /**
   * Only stores what bind found and runs no checks of its own, so the non-null promise on each
   * field rests on bind's lookups having succeeded first.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etContent, @NonNull RadioGroup jlRadioGroup,
      @NonNull LinearLayout llSuccess, @NonNull RadioGroup mRadioGroup,
      @NonNull RecyclerView mRecyclerView, @NonNull NestedScrollView mScrollView,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatRadioButton rb01,
      @NonNull AppCompatRadioButton rb02, @NonNull AppCompatRadioButton rb03,
      @NonNull AppCompatRadioButton rb04, @NonNull AppCompatRadioButton rb05,
      @NonNull AppCompatRadioButton rb06, @NonNull AppCompatTextView tvCommit,
      @NonNull AppCompatTextView tvContentNum, @NonNull AppCompatTextView tvOnlineService,
      @NonNull ShapeTextView tvReturn) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.jlRadioGroup = jlRadioGroup;
    this.llSuccess = llSuccess;
    this.mRadioGroup = mRadioGroup;
    this.mRecyclerView = mRecyclerView;
    this.mScrollView = mScrollView;
    this.mTitleBar = mTitleBar;
    this.rb01 = rb01;
    this.rb02 = rb02;
    this.rb03 = rb03;
    this.rb04 = rb04;
    this.rb05 = rb05;
    this.rb06 = rb06;
    this.tvCommit = tvCommit;
    this.tvContentNum = tvContentNum;
    this.tvOnlineService = tvOnlineService;
    this.tvReturn = tvReturn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, so after inflating with attachToParent false the
    // caller must place this view in a hierarchy itself.
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no layout parameters from
    // a parent; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // parent while leaving the add to the next step. If attachToParent is true, parent must not be
    // null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Running bind on the fresh tree means a layout that lacks any required id fails here at
    // creation, not later when a field is used.
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each lookup sets id before searching, and a null result breaks out of this block, so
    // reaching the return means every view was found. For example, if etContent and jlRadioGroup
    // exist but llSuccess does not, the break leaves id equal to R.id.llSuccess, and no later id
    // is checked.
    missingId: {
      id = R.id.etContent;
      AppCompatEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.jlRadioGroup;
      RadioGroup jlRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (jlRadioGroup == null) {
        break missingId;
      }

      id = R.id.llSuccess;
      LinearLayout llSuccess = ViewBindings.findChildViewById(rootView, id);
      if (llSuccess == null) {
        break missingId;
      }

      id = R.id.mRadioGroup;
      RadioGroup mRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (mRadioGroup == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mScrollView;
      NestedScrollView mScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mScrollView == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.rb01;
      AppCompatRadioButton rb01 = ViewBindings.findChildViewById(rootView, id);
      if (rb01 == null) {
        break missingId;
      }

      id = R.id.rb02;
      AppCompatRadioButton rb02 = ViewBindings.findChildViewById(rootView, id);
      if (rb02 == null) {
        break missingId;
      }

      id = R.id.rb03;
      AppCompatRadioButton rb03 = ViewBindings.findChildViewById(rootView, id);
      if (rb03 == null) {
        break missingId;
      }

      id = R.id.rb04;
      AppCompatRadioButton rb04 = ViewBindings.findChildViewById(rootView, id);
      if (rb04 == null) {
        break missingId;
      }

      id = R.id.rb05;
      AppCompatRadioButton rb05 = ViewBindings.findChildViewById(rootView, id);
      if (rb05 == null) {
        break missingId;
      }

      id = R.id.rb06;
      AppCompatRadioButton rb06 = ViewBindings.findChildViewById(rootView, id);
      if (rb06 == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      AppCompatTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tvContentNum;
      AppCompatTextView tvContentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvContentNum == null) {
        break missingId;
      }

      id = R.id.tvOnlineService;
      AppCompatTextView tvOnlineService = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineService == null) {
        break missingId;
      }

      id = R.id.tvReturn;
      ShapeTextView tvReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvReturn == null) {
        break missingId;
      }

      // The cast assumes the bound tree's root is a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityFeedbackBinding((LinearLayout) rootView, etContent, jlRadioGroup,
          llSuccess, mRadioGroup, mRecyclerView, mScrollView, mTitleBar, rb01, rb02, rb03, rb04,
          rb05, rb06, tvCommit, tvContentNum, tvOnlineService, tvReturn);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name so
    // that the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing catches this exception here, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
