/*
 * Wraps the view tree inflated from R.layout.activity_main, whose root is a LinearLayout, and
 * exposes six of its child views as typed final fields. The inflate overloads inflate this layout
 * and hand the root to bind. bind finds each child by id and builds the instance, or throws naming
 * the first id it cannot find.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SlantedTextView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout flTask;

  @NonNull
  public final AppCompatImageView ivTask;

  @NonNull
  public final AppCompatImageView ivTaskPop;

  /**
   * The field is named rlMain, but its lookup id is R.id.rl_main, so the layout id and the field
   * name differ.
   */
  @NonNull
  public final FrameLayout rlMain;

  @NonNull
  public final SlantedTextView tvDebug;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull FrameLayout flTask,
      @NonNull AppCompatImageView ivTask, @NonNull AppCompatImageView ivTaskPop,
      @NonNull FrameLayout rlMain, @NonNull SlantedTextView tvDebug) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.flTask = flTask;
    this.ivTask = ivTask;
    this.ivTaskPop = ivTaskPop;
    this.rlMain = rlMain;
    this.tvDebug = tvDebug;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root rather than parent. Attaching
    // is done by addView below instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Requires a non-null parent when true, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.flTask;
      FrameLayout flTask = ViewBindings.findChildViewById(rootView, id);
      if (flTask == null) {
        break missingId;
      }

      id = R.id.ivTask;
      AppCompatImageView ivTask = ViewBindings.findChildViewById(rootView, id);
      if (ivTask == null) {
        break missingId;
      }

      id = R.id.ivTaskPop;
      AppCompatImageView ivTaskPop = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskPop == null) {
        break missingId;
      }

      // Snake-case id for rlMain. If it is missing, the thrown message ends in :id/rl_main, not
      // :id/rlMain.
      id = R.id.rl_main;
      FrameLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.tvDebug;
      SlantedTextView tvDebug = ViewBindings.findChildViewById(rootView, id);
      if (tvDebug == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws ClassCastException for any other root type, after all
      // six lookups have already succeeded.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavigationView, flTask, ivTask,
          ivTaskPop, rlMain, tvDebug);
    }
    // Only reached by a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
