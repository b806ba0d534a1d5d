/*
 * Binds the views of the activity_local_upload layout, whose root is a LinearLayout, to typed
 * public fields. inflate inflates the layout and hands its root to bind. bind finds each required
 * child by ID and wraps the two included layouts, networkView and spaceView, in their own binding
 * types. It then builds the instance, or throws a NullPointerException naming the first ID not
 * found. Every field is final and set once in the private constructor, so no binding exists with a
 * reference unset.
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

public final class ActivityLocalUploadBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivChangeView;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final DslTabLayout mDslTabLayout;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SwipeMenuViewPager mViewpager;

  /**
   * Holds the binding of the included network layout rather than the included View itself; that
   * layout's children are reached through this object.
   */
  @NonNull
  public final LayoutNetworkBinding networkView;

  @NonNull
  public final ShapeLinearLayout sllPartition;

  /**
   * Like networkView, a nested binding built over the view whose ID is spaceView.
   */
  @NonNull
  public final LayoutSpaceBinding spaceView;

  @NonNull
  public final AppCompatTextView tvClear;

  @NonNull
  public final AppCompatTextView tvCustomerCamera;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final AppCompatTextView tvFileType;

  @NonNull
  public final AppCompatTextView tvNetSpeed;

  @NonNull
  public final AppCompatTextView tvPartitionName;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvSelectPhoto;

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
   * Private, so instances come only from bind, which checks every argument for null first.
   */
  private ActivityLocalUploadBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivChangeView, @NonNull LinearLayout llBottom,
      @NonNull DslTabLayout mDslTabLayout, @NonNull TitleBar mTitleBar,
      @NonNull SwipeMenuViewPager mViewpager, @NonNull LayoutNetworkBinding networkView,
      @NonNull ShapeLinearLayout sllPartition, @NonNull LayoutSpaceBinding spaceView,
      @NonNull AppCompatTextView tvClear, @NonNull AppCompatTextView tvCustomerCamera,
      @NonNull AppCompatTextView tvEdit, @NonNull AppCompatTextView tvFileType,
      @NonNull AppCompatTextView tvNetSpeed, @NonNull AppCompatTextView tvPartitionName,
      @NonNull AppCompatTextView tvPhone, @NonNull AppCompatTextView tvSelectPhoto,
      @NonNull ShapeTextView tvSize, @NonNull AppCompatTextView tvStorage,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvUploadFailedNum,
      @NonNull AppCompatTextView tvUploadSuccessNum, @NonNull AppCompatTextView tvUploadingNum) {
    this.rootView = rootView;
    this.ivChangeView = ivChangeView;
    this.llBottom = llBottom;
    this.mDslTabLayout = mDslTabLayout;
    this.mTitleBar = mTitleBar;
    this.mViewpager = mViewpager;
    this.networkView = networkView;
    this.sllPartition = sllPartition;
    this.spaceView = spaceView;
    this.tvClear = tvClear;
    this.tvCustomerCamera = tvCustomerCamera;
    this.tvEdit = tvEdit;
    this.tvFileType = tvFileType;
    this.tvNetSpeed = tvNetSpeed;
    this.tvPartitionName = tvPartitionName;
    this.tvPhone = tvPhone;
    this.tvSelectPhoto = tvSelectPhoto;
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
  public static ActivityLocalUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout params from parent without attaching the view.
    // The attach happens in the next step only when asked, so a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_local_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalUploadBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, after a break, it names the view that was
    // missing. For example, with both tvClear and tvSize absent, the sequence stops at tvClear
    // because tvClear is checked first, and tvClear is the ID reported.
    missingId: {
      id = R.id.ivChangeView;
      // findChildViewById returns a generic type, so this assignment casts the found view. A view
      // with this ID but of another class throws ClassCastException instead of reaching the null
      // check.
      AppCompatImageView ivChangeView = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeView == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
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
      // Looked up as a plain View because it is the root of an included layout; it is checked for
      // null before being bound.
      View networkView = ViewBindings.findChildViewById(rootView, id);
      if (networkView == null) {
        break missingId;
      }
      // The included view is passed to LayoutNetworkBinding.bind, and only the returned binding is
      // kept and given to the constructor.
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
      // Bound the same way as networkView, so the spaceView binding, not the View, reaches the
      // constructor.
      LayoutSpaceBinding binding_spaceView = LayoutSpaceBinding.bind(spaceView);

      id = R.id.tvClear;
      AppCompatTextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvCustomerCamera;
      AppCompatTextView tvCustomerCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerCamera == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      AppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvFileType;
      AppCompatTextView tvFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFileType == null) {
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

      id = R.id.tvSelectPhoto;
      AppCompatTextView tvSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectPhoto == null) {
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

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityLocalUploadBinding((LinearLayout) rootView, ivChangeView, llBottom,
          mDslTabLayout, mTitleBar, mViewpager, binding_networkView, sllPartition,
          binding_spaceView, tvClear, tvCustomerCamera, tvEdit, tvFileType, tvNetSpeed,
          tvPartitionName, tvPhone, tvSelectPhoto, tvSize, tvStorage, tvTitle, tvUploadFailedNum,
          tvUploadSuccessNum, tvUploadingNum);
    }
    // getResourceName returns the full "package:type/entry" form, for example
    // "com.lorrolio.uphoto:id/tvSize", which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract, and the message
    // carries the resource name of the one ID that stopped the lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
