/*
 * Gives typed access to the views of the fragment_ftp_upload layout, among them two RecyclerViews,
 * a fast scroller, a sticky header container, and a view wrapped in its own
 * AdapterUploadTimeBinding. inflate creates the tree detached, attaches it only when asked, and
 * passes the root to bind. bind finds each id in order and builds the nested binding right after
 * the timeView lookup. It creates the holder only once tvDateClose is also found; otherwise a
 * NullPointerException names the first missing id.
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

public final class FragmentFtpUploadBinding implements ViewBinding {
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
   * A nested binding rather than a plain view, built from the view found under the timeView id.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final AppCompatTextView tvDateClose;

  /**
   * mDateRecyclerView and mRecyclerView share a type, so their positions must match the call in
   * bind.
   */
  private FragmentFtpUploadBinding(@NonNull LinearLayout rootView,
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
  public static FragmentFtpUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFtpUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the returned view; a true attachToParent then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_ftp_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFtpUploadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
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
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding built next.
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      // Runs before tvDateClose is checked, so the nested binding is built even when binding later
      // fails on tvDateClose; any exception it throws propagates out of this method.
      AdapterUploadTimeBinding binding_timeView = AdapterUploadTimeBinding.bind(timeView);

      id = R.id.tvDateClose;
      AppCompatTextView tvDateClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDateClose == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup, so missing views are reported before
      // a root of the wrong type.
      return new FragmentFtpUploadBinding((LinearLayout) rootView, llDateView, mDateRecyclerView,
          mFastScroller, mRecyclerView, mStickyHeadContainer, binding_timeView, tvDateClose);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
