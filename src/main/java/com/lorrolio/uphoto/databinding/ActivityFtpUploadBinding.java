/*
 * Binds R.layout.activity_ftp_upload and exposes its child views as final fields, three of which
 * are nested bindings for included layouts. inflate builds the tree and hands it to bind, which
 * looks up each id in a fixed order. For includePhotoProcess, networkView and spaceView, bind
 * finds the included root and passes it to that layout's own bind, so those children are resolved
 * within the same call. The object is built only when every lookup succeeds, and the root must be
 * a LinearLayout. The first missing id stops the search with a NullPointerException that names it.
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
 * Only bind constructs instances, so each field, including the three nested bindings, refers to
 * something found in the tree passed to bind.
 */
public final class ActivityFtpUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding that LayoutUploadPhotoProcessEntryBinding.bind returns for the view with id
   * R.id.includePhotoProcess, not that view itself.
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
   * A nested binding like includePhotoProcess, built by LayoutNetworkBinding.bind from the view
   * with id R.id.networkView.
   */
  @NonNull
  public final LayoutNetworkBinding networkView;

  @NonNull
  public final ShapeLinearLayout sllPartition;

  /**
   * A nested binding built by LayoutSpaceBinding.bind from the view with id R.id.spaceView.
   */
  @NonNull
  public final LayoutSpaceBinding spaceView;

  @NonNull
  public final AppCompatTextView tvAllPhotosNum;

  @NonNull
  public final AppCompatTextView tvClear;

  @NonNull
  public final AppCompatTextView tvConnectHelp;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final ShapeTextView tvFtpState;

  @NonNull
  public final ShapeTextView tvIP;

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
  public final AppCompatTextView tvUnUploadNum;

  @NonNull
  public final AppCompatTextView tvUploadFailedNum;

  @NonNull
  public final AppCompatTextView tvUploadSuccessNum;

  @NonNull
  public final AppCompatTextView tvUploadingNum;

  /**
   * Stores the values bind found, in the same order as bind's return statement, and runs no checks
   * of its own.
   */
  private ActivityFtpUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutUploadPhotoProcessEntryBinding includePhotoProcess,
      @NonNull AppCompatImageView ivChangeView, @NonNull DslTabLayout mDslTabLayout,
      @NonNull TitleBar mTitleBar, @NonNull SwipeMenuViewPager mViewpager,
      @NonNull LayoutNetworkBinding networkView, @NonNull ShapeLinearLayout sllPartition,
      @NonNull LayoutSpaceBinding spaceView, @NonNull AppCompatTextView tvAllPhotosNum,
      @NonNull AppCompatTextView tvClear, @NonNull AppCompatTextView tvConnectHelp,
      @NonNull AppCompatTextView tvEdit, @NonNull ShapeTextView tvFtpState,
      @NonNull ShapeTextView tvIP, @NonNull AppCompatTextView tvNetSpeed,
      @NonNull AppCompatTextView tvPartitionName, @NonNull AppCompatTextView tvPhone,
      @NonNull ShapeTextView tvSize, @NonNull AppCompatTextView tvStorage,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvUnUploadNum,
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
    this.tvAllPhotosNum = tvAllPhotosNum;
    this.tvClear = tvClear;
    this.tvConnectHelp = tvConnectHelp;
    this.tvEdit = tvEdit;
    this.tvFtpState = tvFtpState;
    this.tvIP = tvIP;
    this.tvNetSpeed = tvNetSpeed;
    this.tvPartitionName = tvPartitionName;
    this.tvPhone = tvPhone;
    this.tvSize = tvSize;
    this.tvStorage = tvStorage;
    this.tvTitle = tvTitle;
    this.tvUnUploadNum = tvUnUploadNum;
    this.tvUploadFailedNum = tvUploadFailedNum;
    this.tvUploadSuccessNum = tvUploadSuccessNum;
    this.tvUploadingNum = tvUploadingNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout given to bind, and that layout also contains the included views
    // whose bindings are held in includePhotoProcess, networkView and spaceView.
    return rootView;
  }

  @NonNull
  public static ActivityFtpUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFtpUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater can still take layout parameters from parent; the add
    // happens below only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_ftp_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFtpUploadBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failed id survives the break and can be reported at
    // the end.
    int id;
    // Each step sets id and then searches, and a null result breaks out. For example, if every
    // view up to tvEdit is found but tvFtpState is missing, id is left at R.id.tvFtpState and the
    // later text views are never looked up.
    missingId: {
      id = R.id.includePhotoProcess;
      // An included layout is found here as a plain View and then turned into its own binding in
      // the next step.
      View includePhotoProcess = ViewBindings.findChildViewById(rootView, id);
      if (includePhotoProcess == null) {
        break missingId;
      }
      // Called before the remaining lookups, so if this nested bind throws, the exception passes
      // straight through this method and no later id is checked. In that case the message comes
      // from the nested binding rather than from the code at the end of this method.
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
      // findChildViewById returns whatever view has this id, and assigning it to a
      // SwipeMenuViewPager local throws ClassCastException if that view is of another class.
      SwipeMenuViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
      if (mViewpager == null) {
        break missingId;
      }

      id = R.id.networkView;
      View networkView = ViewBindings.findChildViewById(rootView, id);
      if (networkView == null) {
        break missingId;
      }
      // Runs before sllPartition and the later ids are looked up, so a failure inside
      // LayoutNetworkBinding.bind stops the whole bind here.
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
      // The last of the three nested bindings; every lookup after this one is a plain view.
      LayoutSpaceBinding binding_spaceView = LayoutSpaceBinding.bind(spaceView);

      id = R.id.tvAllPhotosNum;
      AppCompatTextView tvAllPhotosNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAllPhotosNum == null) {
        break missingId;
      }

      id = R.id.tvClear;
      AppCompatTextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvConnectHelp;
      AppCompatTextView tvConnectHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectHelp == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      AppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvFtpState;
      ShapeTextView tvFtpState = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpState == null) {
        break missingId;
      }

      id = R.id.tvIP;
      ShapeTextView tvIP = ViewBindings.findChildViewById(rootView, id);
      if (tvIP == null) {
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

      id = R.id.tvUnUploadNum;
      AppCompatTextView tvUnUploadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUnUploadNum == null) {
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

      // The nested bindings are passed in place of the raw included views, and the cast requires
      // the root to be a LinearLayout, failing with ClassCastException otherwise.
      return new ActivityFtpUploadBinding((LinearLayout) rootView, binding_includePhotoProcess,
          ivChangeView, mDslTabLayout, mTitleBar, mViewpager, binding_networkView, sllPartition,
          binding_spaceView, tvAllPhotosNum, tvClear, tvConnectHelp, tvEdit, tvFtpState, tvIP,
          tvNetSpeed, tvPartitionName, tvPhone, tvSize, tvStorage, tvTitle, tvUnUploadNum,
          tvUploadFailedNum, tvUploadSuccessNum, tvUploadingNum);
    }
    // Reached only through a break, never through a nested binding's own failure; getResourceName
    // turns id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
