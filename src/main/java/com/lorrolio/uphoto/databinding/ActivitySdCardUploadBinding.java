/*
 * Holds typed references to the views of the SD card upload screen layout, so callers reach them
 * without lookups of their own. Either inflate overload builds the view tree and passes its root
 * to bind. bind resolves every required child by id and wraps the three included sub-layouts in
 * their own bindings. Only then does it call the private constructor. A binding therefore exists
 * only when every field could be filled; otherwise bind throws and no partial object is returned.
 * All fields are final and set once, so they reflect the tree as it was when bind ran.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.angcyo.tablayout.DslTabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SwipeMenuViewPager;

public final class ActivitySdCardUploadBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; it is the very view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding for an included sub-layout rather than a raw view; it was built by that layout's own
   * bind, so the views inside the include were checked as well.
   */
  @NonNull
  public final LayoutUploadPhotoProcessEntryBinding includePhotoProcess;

  @NonNull
  public final AppCompatImageView ivChangeView;

  @NonNull
  public final DslTabLayout mDslTabLayout;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SwipeMenuViewPager mViewpager;

  /**
   * Also an included sub-layout binding, like includePhotoProcess and spaceView.
   */
  @NonNull
  public final LayoutNetworkBinding networkView;

  @NonNull
  public final ShapeLinearLayout sllPartition;

  @NonNull
  public final LayoutSpaceBinding spaceView;

  @NonNull
  public final AppCompatTextView tvClear;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final AppCompatTextView tvNetSpeed;

  @NonNull
  public final AppCompatTextView tvPartitionName;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvSdCardNum;

  @NonNull
  public final ShapeTextView tvSize;

  @NonNull
  public final AppCompatTextView tvStorage;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUploadFailedNum;

  @NonNull
  public final AppCompatTextView tvUploadSuccessNum;

  @NonNull
  public final AppCompatTextView tvUploadingNum;

  /**
   * Private so that bind is the only way to create an instance; it stores each argument as given
   * and checks nothing, relying on bind to pass only views it found.
   */
  private ActivitySdCardUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutUploadPhotoProcessEntryBinding includePhotoProcess,
      @NonNull AppCompatImageView ivChangeView, @NonNull DslTabLayout mDslTabLayout,
      @NonNull TitleBar mTitleBar, @NonNull SwipeMenuViewPager mViewpager,
      @NonNull LayoutNetworkBinding networkView, @NonNull ShapeLinearLayout sllPartition,
      @NonNull LayoutSpaceBinding spaceView, @NonNull AppCompatTextView tvClear,
      @NonNull AppCompatTextView tvEdit, @NonNull AppCompatTextView tvNetSpeed,
      @NonNull AppCompatTextView tvPartitionName, @NonNull AppCompatTextView tvPhone,
      @NonNull AppCompatTextView tvSdCardNum, @NonNull ShapeTextView tvSize,
      @NonNull AppCompatTextView tvStorage, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvUploadFailedNum, @NonNull AppCompatTextView tvUploadSuccessNum,
      @NonNull AppCompatTextView tvUploadingNum) {
    this.rootView = rootView;
    this.includePhotoProcess = includePhotoProcess;
    this.ivChangeView = ivChangeView;
    this.mDslTabLayout = mDslTabLayout;
    this.mTitleBar = mTitleBar;
    this.mViewpager = mViewpager;
    this.networkView = networkView;
    this.sllPartition = sllPartition;
    this.spaceView = spaceView;
    this.tvClear = tvClear;
    this.tvEdit = tvEdit;
    this.tvNetSpeed = tvNetSpeed;
    this.tvPartitionName = tvPartitionName;
    this.tvPhone = tvPhone;
    this.tvSdCardNum = tvSdCardNum;
    this.tvSize = tvSize;
    this.tvStorage = tvStorage;
    this.tvTitle = tvTitle;
    this.tvUploadFailedNum = tvUploadFailedNum;
    this.tvUploadSuccessNum = tvUploadSuccessNum;
    this.tvUploadingNum = tvUploadingNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout parameters declared on the layout's root are not applied, and the
   * returned root is not attached to anything.
   */
  @NonNull
  public static ActivitySdCardUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdCardUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because inflating with true would
    // return the parent instead of the new root; keeping it false makes parent supply only layout
    // parameters, and the root itself reaches bind.
    View root = inflater.inflate(R.layout.activity_sd_card_upload, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, since addView is
    // called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so if it throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySdCardUploadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order, so when several views are absent only the earliest is reported;
    // with both tvEdit and tvTitle missing, the message names tvEdit.
    missingId: {
      id = R.id.includePhotoProcess;
      // findChildViewById searches the descendants of rootView and returns null when none has this
      // id, which is what routes control to the throw after the block.
      View includePhotoProcess = ViewBindings.findChildViewById(rootView, id);
      if (includePhotoProcess == null) {
        break missingId;
      }
      // The include's root goes to that layout's own bind, which may itself throw for a view
      // missing inside the include; that exception passes straight out of this method.
      LayoutUploadPhotoProcessEntryBinding binding_includePhotoProcess = LayoutUploadPhotoProcessEntryBinding.bind(includePhotoProcess);

      id = R.id.ivChangeView;
      AppCompatImageView ivChangeView = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeView == null) {
        break missingId;
      }

      id = R.id.mDslTabLayout;
      DslTabLayout mDslTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mDslTabLayout == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.mViewpager;
      SwipeMenuViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
      if (mViewpager == null) {
        break missingId;
      }

      id = R.id.networkView;
      View networkView = ViewBindings.findChildViewById(rootView, id);
      if (networkView == null) {
        break missingId;
      }
      // Same pattern as includePhotoProcess: find the include's root first, then bind it.
      LayoutNetworkBinding binding_networkView = LayoutNetworkBinding.bind(networkView);

      id = R.id.sllPartition;
      ShapeLinearLayout sllPartition = ViewBindings.findChildViewById(rootView, id);
      if (sllPartition == null) {
        break missingId;
      }

      id = R.id.spaceView;
      View spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }
      // Third and last nested binding; the remaining lookups are plain views.
      LayoutSpaceBinding binding_spaceView = LayoutSpaceBinding.bind(spaceView);

      id = R.id.tvClear;
      AppCompatTextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      AppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvNetSpeed;
      AppCompatTextView tvNetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvNetSpeed == null) {
        break missingId;
      }

      id = R.id.tvPartitionName;
      AppCompatTextView tvPartitionName = ViewBindings.findChildViewById(rootView, id);
      if (tvPartitionName == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      AppCompatTextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvSdCardNum;
      AppCompatTextView tvSdCardNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSdCardNum == null) {
        break missingId;
      }

      id = R.id.tvSize;
      ShapeTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvStorage;
      AppCompatTextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUploadFailedNum;
      AppCompatTextView tvUploadFailedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadFailedNum == null) {
        break missingId;
      }

      id = R.id.tvUploadSuccessNum;
      AppCompatTextView tvUploadSuccessNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSuccessNum == null) {
        break missingId;
      }

      id = R.id.tvUploadingNum;
      AppCompatTextView tvUploadingNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadingNum == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type fails here with
      // ClassCastException rather than with the missing-view message.
      return new ActivitySdCardUploadBinding((LinearLayout) rootView, binding_includePhotoProcess,
          ivChangeView, mDslTabLayout, mTitleBar, mViewpager, binding_networkView, sllPartition,
          binding_spaceView, tvClear, tvEdit, tvNetSpeed, tvPartitionName, tvPhone, tvSdCardNum,
          tvSize, tvStorage, tvTitle, tvUploadFailedNum, tvUploadSuccessNum, tvUploadingNum);
    }
    // The full resource name goes into the message, for example "com.lorrolio.uphoto:id/tvClear"
    // when tvClear is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by break, so id always holds the id of the view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
