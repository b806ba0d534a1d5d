/*
 * Wraps the activity_local_upload_v2 layout so callers reach its widgets through typed public
 * fields instead of repeated findViewById calls. Either inflate the layout through one of the two
 * inflate methods, which both end in bind, or hand an already inflated root straight to bind. bind
 * looks up every required child by resource id in a fixed order and stops at the first one that is
 * absent, throwing with that id's resource name. Three included sub-layouts are wrapped in their
 * own binding objects. Once built, the object holds no other state and its references never
 * change.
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

/**
 * Instances come only from bind, because the constructor is private, so every field is non-null by
 * the time a caller sees one.
 */
public final class ActivityLocalUploadV2Binding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, typed as LinearLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the plain widget fields, this field, networkView and spaceView are binding objects for
   * included layouts; reach their widgets through their own fields or their getRoot.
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

  private ActivityLocalUploadV2Binding(@NonNull LinearLayout rootView,
      @NonNull LayoutUploadPhotoProcessEntryBinding includePhotoProcess,
      @NonNull AppCompatImageView ivChangeView, @NonNull DslTabLayout mDslTabLayout,
      @NonNull TitleBar mTitleBar, @NonNull SwipeMenuViewPager mViewpager,
      @NonNull LayoutNetworkBinding networkView, @NonNull ShapeLinearLayout sllPartition,
      @NonNull LayoutSpaceBinding spaceView, @NonNull AppCompatTextView tvClear,
      @NonNull AppCompatTextView tvEdit, @NonNull AppCompatTextView tvNetSpeed,
      @NonNull AppCompatTextView tvPartitionName, @NonNull AppCompatTextView tvPhone,
      @NonNull ShapeTextView tvSize, @NonNull AppCompatTextView tvStorage,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvUploadFailedNum,
      @NonNull AppCompatTextView tvUploadSuccessNum, @NonNull AppCompatTextView tvUploadingNum) {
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

  @NonNull
  public static ActivityLocalUploadV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container, and the
    // returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalUploadV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the layout's own root rather
    // than the parent. The parent, when given, still supplies LayoutParams for the root's layout
    // attributes, and attaching, if asked for, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_local_upload_v2, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalUploadV2Binding bind(@NonNull View rootView) {
    int id;
    // Each successful lookup falls through to the next one. Any missing view breaks out of this
    // labelled block to the error path below, so only the final return leaves from inside it.
    missingId: {
      // id is stored before every lookup so that after a break it still names the view that was
      // not found. ViewBindings.findChildViewById searches the views beneath rootView rather than
      // rootView itself.
      id = R.id.includePhotoProcess;
      View includePhotoProcess = ViewBindings.findChildViewById(rootView, id);
      if (includePhotoProcess == null) {
        break missingId;
      }
      // The included layout is located as a plain View and then bound by its own class, whose bind
      // may itself throw if a view inside that sub-layout is missing; networkView and spaceView
      // follow the same pattern.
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

      // Reached only when all nineteen lookups succeed. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new ActivityLocalUploadV2Binding((LinearLayout) rootView, binding_includePhotoProcess,
          ivChangeView, mDslTabLayout, mTitleBar, mViewpager, binding_networkView, sllPartition,
          binding_spaceView, tvClear, tvEdit, tvNetSpeed, tvPartitionName, tvPhone, tvSize,
          tvStorage, tvTitle, tvUploadFailedNum, tvUploadSuccessNum, tvUploadingNum);
    }
    // getResourceName returns the full form package:type/entry, so if tvEdit were the first absent
    // view the message would end in the app package followed by :id/tvEdit. Checks stop at the
    // first gap, so any later missing views go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
