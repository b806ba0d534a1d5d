/*
 * Inflates or wraps the fragment_sd_card_upload layout and holds typed references to thirteen of
 * its descendant views plus the LinearLayout root, so callers can reach each widget without doing
 * their own ID lookups. Both inflate overloads end in bind. bind resolves each required ID in a
 * fixed order, then either builds an instance through the private constructor or throws an
 * exception naming the first view it could not find. The view under timeView is wrapped in an
 * AdapterUploadTimeBinding rather than exposed as a plain View. All references are final, so a
 * binding stays tied to the one view tree it was built from.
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

public final class FragmentSdCardUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivChooseFile;

  @NonNull
  public final AppCompatImageView ivMulUpload;

  @NonNull
  public final AppCompatImageView ivUpload;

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
   * Holds a nested binding rather than a View; bind builds it by passing the view found under
   * R.id.timeView to AdapterUploadTimeBinding.bind.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvDateClose;

  @NonNull
  public final ShapeTextView tvUploadAll;

  /**
   * Private, so the only way to get an instance is bind, which reaches this constructor only after
   * every lookup has returned non-null.
   */
  private FragmentSdCardUploadBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivChooseFile, @NonNull AppCompatImageView ivMulUpload,
      @NonNull AppCompatImageView ivUpload, @NonNull LinearLayout llBottomView,
      @NonNull LinearLayout llDateView, @NonNull RecyclerView mDateRecyclerView,
      @NonNull RecyclerViewFastScroller mFastScroller, @NonNull RecyclerView mRecyclerView,
      @NonNull StickyHeadContainer mStickyHeadContainer, @NonNull AdapterUploadTimeBinding timeView,
      @NonNull ShapeTextView tvCancel, @NonNull AppCompatTextView tvDateClose,
      @NonNull ShapeTextView tvUploadAll) {
    this.rootView = rootView;
    this.ivChooseFile = ivChooseFile;
    this.ivMulUpload = ivMulUpload;
    this.ivUpload = ivUpload;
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
  public static FragmentSdCardUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSdCardUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated layout itself; with true,
    // LayoutInflater would return parent instead, and bind would then search and cast the wrong
    // view. Parent is still passed so the root receives layout params generated by that container.
    View root = inflater.inflate(R.layout.fragment_sd_card_upload, parent, false);
    // Attaching is done here instead, and it needs a non-null parent: calling with attachToParent
    // true and parent null ends in a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSdCardUploadBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below while id still holds the ID that failed. For example, if ivChooseFile and
    // ivMulUpload resolve but ivUpload does not, id is R.id.ivUpload and the message names that
    // view.
    missingId: {
      id = R.id.ivChooseFile;
      AppCompatImageView ivChooseFile = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseFile == null) {
        break missingId;
      }

      id = R.id.ivMulUpload;
      AppCompatImageView ivMulUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivMulUpload == null) {
        break missingId;
      }

      id = R.id.ivUpload;
      AppCompatImageView ivUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivUpload == null) {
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
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      // The nested binding is created as soon as timeView passes its null check, and it is built
      // before the remaining three lookups run.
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

      // Reached only after all thirteen lookups returned views, which is what lets the
      // constructor's NonNull contract hold.
      return new FragmentSdCardUploadBinding((LinearLayout) rootView, ivChooseFile, ivMulUpload,
          ivUpload, llBottomView, llDateView, mDateRecyclerView, mFastScroller, mRecyclerView,
          mStickyHeadContainer, binding_timeView, tvCancel, tvDateClose, tvUploadAll);
    }
    // Turns the numeric ID into its full resource name, in package:type/entry form, so the message
    // points at the missing view rather than at a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
