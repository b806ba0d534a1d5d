/*
 * Collects typed references to the fragment_otg_upload layout under a LinearLayout root. These
 * include two RecyclerViews, a fast scroller, a sticky head container, the bottom and date panels,
 * several text and image controls, and an included layout wrapped in its own binding. Either
 * inflate method inflates the tree and passes it to bind. bind finds each child in a fixed order
 * and constructs the object only once all eleven are present. A missing child raises a
 * NullPointerException naming its resource ID, and a non-LinearLayout root raises
 * ClassCastException at construction.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.RecyclerViewFastScroller;
import com.lorrolio.uphoto.ui.view.StickyHeadContainer;

public final class FragmentOtgUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivMulUpload;

  @NonNull
  public final LinearLayout llBottomView;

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
   * Unlike the other fields, this holds a binding object for the included layout rather than a
   * view. The children of that layout are reached through this object.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvDateClose;

  @NonNull
  public final ShapeTextView tvUploadAll;

  private FragmentOtgUploadBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivMulUpload, @NonNull LinearLayout llBottomView,
      @NonNull LinearLayout llDateView, @NonNull RecyclerView mDateRecyclerView,
      @NonNull RecyclerViewFastScroller mFastScroller, @NonNull RecyclerView mRecyclerView,
      @NonNull StickyHeadContainer mStickyHeadContainer, @NonNull AdapterUploadTimeBinding timeView,
      @NonNull ShapeTextView tvCancel, @NonNull AppCompatTextView tvDateClose,
      @NonNull ShapeTextView tvUploadAll) {
    this.rootView = rootView;
    this.ivMulUpload = ivMulUpload;
    this.llBottomView = llBottomView;
    this.llDateView = llDateView;
    this.mDateRecyclerView = mDateRecyclerView;
    this.mFastScroller = mFastScroller;
    this.mRecyclerView = mRecyclerView;
    this.mStickyHeadContainer = mStickyHeadContainer;
    this.timeView = timeView;
    this.tvCancel = tvCancel;
    this.tvDateClose = tvDateClose;
    this.tvUploadAll = tvUploadAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtgUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtgUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument stops the inflater from attaching, and parent only lends layout
    // parameters. The explicit addView below attaches when requested, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_otg_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtgUploadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each of the eleven lookups, and the first null breaks out with id
    // naming that view. For example, if llDateView is absent, only ivMulUpload and llBottomView
    // have been searched, the remaining lookups are skipped, and the exception reports llDateView.
    missingId: {
      id = R.id.ivMulUpload;
      AppCompatImageView ivMulUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivMulUpload == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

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
      // The included layout is located as a plain View because its type comes from the included
      // file; only its presence is checked here.
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      // This call happens inside the block but outside the break path, so any exception it raises
      // leaves this method directly rather than through the missing-ID message below.
      AdapterUploadTimeBinding binding_timeView = AdapterUploadTimeBinding.bind(timeView);

      id = R.id.tvCancel;
      ShapeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDateClose;
      AppCompatTextView tvDateClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDateClose == null) {
        break missingId;
      }

      id = R.id.tvUploadAll;
      ShapeTextView tvUploadAll = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadAll == null) {
        break missingId;
      }

      // Every field is non-null by this point. The timeView slot receives the nested binding, not
      // the raw view found above.
      return new FragmentOtgUploadBinding((LinearLayout) rootView, ivMulUpload, llBottomView,
          llDateView, mDateRecyclerView, mFastScroller, mRecyclerView, mStickyHeadContainer,
          binding_timeView, tvCancel, tvDateClose, tvUploadAll);
    }
    // id holds whichever lookup failed last, and getResourceName converts it to its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
