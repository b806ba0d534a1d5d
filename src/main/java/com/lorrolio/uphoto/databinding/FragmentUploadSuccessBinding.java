/*
 * Inflates or wraps the fragment_upload_success layout and keeps typed references to seven
 * descendant views and its LinearLayout root. The inflate overloads pass the inflated root to
 * bind. bind resolves each ID in declaration order and either constructs the binding or throws,
 * naming the first view that is absent. The view under timeView is exposed through a nested
 * AdapterUploadTimeBinding.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.RecyclerViewFastScroller;
import com.lorrolio.uphoto.ui.view.StickyHeadContainer;

public final class FragmentUploadSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDateView;

  @NonNull
  public final RecyclerView mDateRecyclerView;

  @NonNull
  public final RecyclerViewFastScroller mFastScroller;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final StickyHeadContainer mStickyHeadContainer;

  /**
   * Nested binding made from the view found under R.id.timeView.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final AppCompatTextView tvDateClose;

  /**
   * Reachable only through bind, after each of the seven lookups has returned a view.
   */
  private FragmentUploadSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDateView, @NonNull RecyclerView mDateRecyclerView,
      @NonNull RecyclerViewFastScroller mFastScroller, @NonNull RecyclerView mRecyclerView,
      @NonNull StickyHeadContainer mStickyHeadContainer, @NonNull AdapterUploadTimeBinding timeView,
      @NonNull AppCompatTextView tvDateClose) {
    this.rootView = rootView;
    this.llDateView = llDateView;
    this.mDateRecyclerView = mDateRecyclerView;
    this.mFastScroller = mFastScroller;
    this.mRecyclerView = mRecyclerView;
    this.mStickyHeadContainer = mStickyHeadContainer;
    this.timeView = timeView;
    this.tvDateClose = tvDateClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root has no container-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this point, so the returned view is the layout root that bind
    // needs. Passing parent still gives that root layout params from the container.
    View root = inflater.inflate(R.layout.fragment_upload_success, parent, false);
    // Requires a non-null parent whenever attachToParent is true; a null parent makes addView
    // throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup leaves id at the ID being searched and jumps past the return to the throw.
    // For instance, with llDateView and mDateRecyclerView present but mFastScroller absent, the
    // message names mFastScroller.
    missingId: {
      id = R.id.llDateView;
      LinearLayout llDateView = ViewBindings.findChildViewById(rootView, id);
      if (llDateView == null) {
        break missingId;
      }

      id = R.id.mDateRecyclerView;
      RecyclerView mDateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mDateRecyclerView == null) {
        break missingId;
      }

      id = R.id.mFastScroller;
      RecyclerViewFastScroller mFastScroller = ViewBindings.findChildViewById(rootView, id);
      if (mFastScroller == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mStickyHeadContainer;
      StickyHeadContainer mStickyHeadContainer = ViewBindings.findChildViewById(rootView, id);
      if (mStickyHeadContainer == null) {
        break missingId;
      }

      id = R.id.timeView;
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      // AdapterUploadTimeBinding.bind wraps the view found under timeView before tvDateClose is
      // looked up.
      AdapterUploadTimeBinding binding_timeView = AdapterUploadTimeBinding.bind(timeView);

      id = R.id.tvDateClose;
      AppCompatTextView tvDateClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDateClose == null) {
        break missingId;
      }

      // Only reached once all seven views were found; the LinearLayout cast fails with a
      // ClassCastException for any other root type.
      return new FragmentUploadSuccessBinding((LinearLayout) rootView, llDateView, mDateRecyclerView,
          mFastScroller, mRecyclerView, mStickyHeadContainer, binding_timeView, tvDateClose);
    }
    // Converts the numeric ID into its package:type/entry name so the thrown message identifies
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
