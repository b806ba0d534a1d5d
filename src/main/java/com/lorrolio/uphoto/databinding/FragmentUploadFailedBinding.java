/*
 * Inflates or wraps the fragment_upload_failed layout and exposes typed references to twelve of
 * its descendant views and its LinearLayout root. The two inflate overloads hand the new root to
 * bind. bind looks up each required ID in turn and either constructs the binding or throws, naming
 * the first ID that had no view. The timeView entry is bound once more through
 * AdapterUploadTimeBinding, so callers get a nested binding for that part of the tree. References
 * are final and are fixed to the view tree given to bind.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.RecyclerViewFastScroller;
import com.lorrolio.uphoto.ui.view.StickyHeadContainer;

public final class FragmentUploadFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelectAll;

  @NonNull
  public final LinearLayout llDateView;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final RecyclerView mDateRecyclerView;

  @NonNull
  public final RecyclerViewFastScroller mFastScroller;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final StickyHeadContainer mStickyHeadContainer;

  @NonNull
  public final RelativeLayout rlEdit;

  /**
   * Nested binding built from the view found under R.id.timeView, not the raw View itself.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final AppCompatTextView tvDateClose;

  @NonNull
  public final AppCompatTextView tvDel;

  @NonNull
  public final AppCompatTextView tvReUpload;

  /**
   * Only bind calls this, so every argument has already been checked against null by the time
   * fields are assigned.
   */
  private FragmentUploadFailedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSelectAll, @NonNull LinearLayout llDateView,
      @NonNull LinearLayout llSelectAll, @NonNull RecyclerView mDateRecyclerView,
      @NonNull RecyclerViewFastScroller mFastScroller, @NonNull RecyclerView mRecyclerView,
      @NonNull StickyHeadContainer mStickyHeadContainer, @NonNull RelativeLayout rlEdit,
      @NonNull AdapterUploadTimeBinding timeView, @NonNull AppCompatTextView tvDateClose,
      @NonNull AppCompatTextView tvDel, @NonNull AppCompatTextView tvReUpload) {
    this.rootView = rootView;
    this.ivSelectAll = ivSelectAll;
    this.llDateView = llDateView;
    this.llSelectAll = llSelectAll;
    this.mDateRecyclerView = mDateRecyclerView;
    this.mFastScroller = mFastScroller;
    this.mRecyclerView = mRecyclerView;
    this.mStickyHeadContainer = mStickyHeadContainer;
    this.rlEdit = rlEdit;
    this.timeView = timeView;
    this.tvDateClose = tvDateClose;
    this.tvDel = tvDel;
    this.tvReUpload = tvReUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the inflated root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. That way the value it returns is always the layout's own
    // root, which bind expects, while the parent argument still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_upload_failed, parent, false);
    // When attaching is requested, parent must not be null; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadFailedBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The first missing view breaks out of this block to the throw below, with id left set to the
    // ID being searched. E.g. if ivSelectAll, llDateView and llSelectAll are found but
    // mDateRecyclerView is not, the error names mDateRecyclerView and the later views are never
    // looked up.
    missingId: {
      id = R.id.ivSelectAll;
      AppCompatImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.llDateView;
      LinearLayout llDateView = ViewBindings.findChildViewById(rootView, id);
      if (llDateView == null) {
        break missingId;
      }

      id = R.id.llSelectAll;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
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

      id = R.id.rlEdit;
      RelativeLayout rlEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.timeView;
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      // The view under timeView is wrapped by AdapterUploadTimeBinding.bind before the lookups for
      // tvDateClose, tvDel and tvReUpload run.
      AdapterUploadTimeBinding binding_timeView = AdapterUploadTimeBinding.bind(timeView);

      id = R.id.tvDateClose;
      AppCompatTextView tvDateClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDateClose == null) {
        break missingId;
      }

      id = R.id.tvDel;
      AppCompatTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tvReUpload;
      AppCompatTextView tvReUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvReUpload == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast requires the root passed to bind
      // to be a LinearLayout.
      return new FragmentUploadFailedBinding((LinearLayout) rootView, ivSelectAll, llDateView,
          llSelectAll, mDateRecyclerView, mFastScroller, mRecyclerView, mStickyHeadContainer,
          rlEdit, binding_timeView, tvDateClose, tvDel, tvReUpload);
    }
    // getResourceName yields the package:type/entry form of the ID for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
