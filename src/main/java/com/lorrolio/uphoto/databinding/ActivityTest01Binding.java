/*
 * Gives typed access to the LinearLayout root of the activity_test_01 layout and three of its
 * child views. Either inflate method inflates that layout and hands the result to bind. bind looks
 * up btnChange, mRecyclerView and mTitleBar in that order, throws on the first one absent, and
 * otherwise returns an instance holding all of them.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;

public final class ActivityTest01Binding implements ViewBinding {
  /**
   * Reachable only through getRoot. Its LinearLayout type rests on the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnChange;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  private ActivityTest01Binding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnChange,
      @NonNull RecyclerView mRecyclerView, @NonNull TitleBar mTitleBar) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTest01Binding inflate(@NonNull LayoutInflater inflater) {
    // Neither parent nor attachment is passed, so the returned root is detached and the caller
    // must add it to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTest01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the layout's root rather than parent, so
    // bind always receives the inflated view.
    View root = inflater.inflate(R.layout.activity_test_01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTest01Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If only mTitleBar is missing, the first two checks pass and id becomes R.id.mTitleBar. The
    // break then carries that id to the throw.
    missingId: {
      id = R.id.btnChange;
      AppCompatButton btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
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

      // Succeeds only when the layout's root is a LinearLayout; another root type throws
      // ClassCastException.
      return new ActivityTest01Binding((LinearLayout) rootView, btnChange, mRecyclerView,
          mTitleBar);
    }
    // The resource name gives a readable package:type/entry id in the message instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
