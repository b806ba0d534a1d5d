/*
 * Binds the views of the activity_otg_upload layout into typed final fields so callers reach each
 * one without repeated lookups. inflate builds the view tree from that layout and passes its root
 * to bind. bind finds every required child by id, wraps the four included sub-layouts in their own
 * binding classes, and hands everything to the private constructor. If any child is absent, bind
 * throws instead of returning, so a binding object never exists with a field left unset.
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
import com.lorrolio.uphoto.ui.view.stripeprogressbar.StripeProgressBar;

public final class ActivityOtgUploadBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stored as a nested binding rather than a View because an included layout sits here. That
   * binding's own bind call resolves the children inside it; networkView and spaceView follow the
   * same pattern.
   */
  @NonNull
  public final LayoutDownloadAllSuccessBinding downloadAllSuccess;

  @NonNull
  public final LayoutUploadPhotoProcessEntryBinding includePhotoProcess;

  @NonNull
  public final AppCompatImageView ivChangeView;

  @NonNull
  public final AppCompatImageView ivMulUpload;

  @NonNull
  public final AppCompatImageView ivUpload;

  @NonNull
  public final LinearLayout llProgressBar;

  @NonNull
  public final DslTabLayout mDslTabLayout;

  @NonNull
  public final StripeProgressBar mProgressBar;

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
  public final AppCompatTextView tvCameraPhotosNum;

  @NonNull
  public final ShapeTextView tvCameraState;

  @NonNull
  public final ShapeTextView tvCard;

  @NonNull
  public final AppCompatTextView tvClear;

  @NonNull
  public final AppCompatTextView tvConnectHelp;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final AppCompatTextView tvNetSpeed;

  @NonNull
  public final AppCompatTextView tvPartitionName;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvProgress;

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
   * Only bind calls this, and only after every lookup has returned non-null, so each argument is a
   * resolved reference; the constructor just stores them and does no lookups.
   */
  private ActivityOtgUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutDownloadAllSuccessBinding downloadAllSuccess,
      @NonNull LayoutUploadPhotoProcessEntryBinding includePhotoProcess,
      @NonNull AppCompatImageView ivChangeView, @NonNull AppCompatImageView ivMulUpload,
      @NonNull AppCompatImageView ivUpload, @NonNull LinearLayout llProgressBar,
      @NonNull DslTabLayout mDslTabLayout, @NonNull StripeProgressBar mProgressBar,
      @NonNull TitleBar mTitleBar, @NonNull SwipeMenuViewPager mViewpager,
      @NonNull LayoutNetworkBinding networkView, @NonNull ShapeLinearLayout sllPartition,
      @NonNull LayoutSpaceBinding spaceView, @NonNull AppCompatTextView tvCameraPhotosNum,
      @NonNull ShapeTextView tvCameraState, @NonNull ShapeTextView tvCard,
      @NonNull AppCompatTextView tvClear, @NonNull AppCompatTextView tvConnectHelp,
      @NonNull AppCompatTextView tvEdit, @NonNull AppCompatTextView tvNetSpeed,
      @NonNull AppCompatTextView tvPartitionName, @NonNull AppCompatTextView tvPhone,
      @NonNull AppCompatTextView tvProgress, @NonNull ShapeTextView tvSize,
      @NonNull AppCompatTextView tvStorage, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvUnUploadNum, @NonNull AppCompatTextView tvUploadFailedNum,
      @NonNull AppCompatTextView tvUploadSuccessNum, @NonNull AppCompatTextView tvUploadingNum) {
    this.rootView = rootView;
    this.downloadAllSuccess = downloadAllSuccess;
    this.includePhotoProcess = includePhotoProcess;
    this.ivChangeView = ivChangeView;
    this.ivMulUpload = ivMulUpload;
    this.ivUpload = ivUpload;
    this.llProgressBar = llProgressBar;
    this.mDslTabLayout = mDslTabLayout;
    this.mProgressBar = mProgressBar;
    this.mTitleBar = mTitleBar;
    this.mViewpager = mViewpager;
    this.networkView = networkView;
    this.sllPartition = sllPartition;
    this.spaceView = spaceView;
    this.tvCameraPhotosNum = tvCameraPhotosNum;
    this.tvCameraState = tvCameraState;
    this.tvCard = tvCard;
    this.tvClear = tvClear;
    this.tvConnectHelp = tvConnectHelp;
    this.tvEdit = tvEdit;
    this.tvNetSpeed = tvNetSpeed;
    this.tvPartitionName = tvPartitionName;
    this.tvPhone = tvPhone;
    this.tvProgress = tvProgress;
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
    // Returns the LinearLayout at the top of the inflated tree, the view to hand to setContentView
    // or to add to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityOtgUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the XML root's layout_ attributes produce no LayoutParams, because
    // LayoutInflater has no parent to generate them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtgUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and the attach is done by hand below. With true,
    // LayoutInflater would return the parent rather than the layout's own root, and bind needs
    // that root.
    View root = inflater.inflate(R.layout.activity_otg_upload, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtgUploadBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup; after a break it names exactly the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the throw at the end.
    missingId: {
      id = R.id.downloadAllSuccess;
      // findChildViewById searches below rootView by id; the root itself is not matched, so every
      // id here must belong to a descendant.
      View downloadAllSuccess = ViewBindings.findChildViewById(rootView, id);
      if (downloadAllSuccess == null) {
        break missingId;
      }
      // The included layout's root view is wrapped by its own binding class before the next lookup
      // starts.
      LayoutDownloadAllSuccessBinding binding_downloadAllSuccess = LayoutDownloadAllSuccessBinding.bind(downloadAllSuccess);

      id = R.id.includePhotoProcess;
      View includePhotoProcess = ViewBindings.findChildViewById(rootView, id);
      if (includePhotoProcess == null) {
        break missingId;
      }
      LayoutUploadPhotoProcessEntryBinding binding_includePhotoProcess = LayoutUploadPhotoProcessEntryBinding.bind(includePhotoProcess);

      id = R.id.ivChangeView;
      // findChildViewById is generic, so the target type comes from this variable. A view with
      // this id but a different class would fail with ClassCastException at the assignment, not
      // with the missing-view error.
      AppCompatImageView ivChangeView = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeView == null) {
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

      // Lookups run in the same order as the constructor parameters, and the first absent id ends
      // the search. For example, if both tvClear and tvEdit were missing, the message would name
      // only tvClear.
      id = R.id.llProgressBar;
      LinearLayout llProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (llProgressBar == null) {
        break missingId;
      }

      id = R.id.mDslTabLayout;
      DslTabLayout mDslTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mDslTabLayout == null) {
        break missingId;
      }

      id = R.id.mProgressBar;
      StripeProgressBar mProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mProgressBar == null) {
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
      // Fetched as a plain View because only its root is needed here; LayoutNetworkBinding.bind
      // resolves what lies inside it.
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
      // Same treatment as networkView: the included root is fetched untyped, then bound to
      // LayoutSpaceBinding.
      if (spaceView == null) {
        break missingId;
      }
      LayoutSpaceBinding binding_spaceView = LayoutSpaceBinding.bind(spaceView);

      id = R.id.tvCameraPhotosNum;
      AppCompatTextView tvCameraPhotosNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraPhotosNum == null) {
        break missingId;
      }

      id = R.id.tvCameraState;
      ShapeTextView tvCameraState = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraState == null) {
        break missingId;
      }

      id = R.id.tvCard;
      ShapeTextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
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

      id = R.id.tvProgress;
      AppCompatTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // tvSize is a ShapeTextView, like tvCameraState and tvCard, unlike the plain
      // AppCompatTextView counters around it; the layout must declare it with that class for the
      // typed assignment to succeed.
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

      // The last required view; reaching past this check means all lookups succeeded.
      id = R.id.tvUploadingNum;
      AppCompatTextView tvUploadingNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadingNum == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. Any other root type
      // fails here with ClassCastException, even though every child was found.
      return new ActivityOtgUploadBinding((LinearLayout) rootView, binding_downloadAllSuccess,
          binding_includePhotoProcess, ivChangeView, ivMulUpload, ivUpload, llProgressBar,
          mDslTabLayout, mProgressBar, mTitleBar, mViewpager, binding_networkView, sllPartition,
          binding_spaceView, tvCameraPhotosNum, tvCameraState, tvCard, tvClear, tvConnectHelp,
          tvEdit, tvNetSpeed, tvPartitionName, tvPhone, tvProgress, tvSize, tvStorage, tvTitle,
          tvUnUploadNum, tvUploadFailedNum, tvUploadSuccessNum, tvUploadingNum);
    }
    // This line is reached only through a break, so id is the one that failed. The resource name,
    // for example "com.lorrolio.uphoto:id/tvTitle", identifies the view more readably than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches this unchecked exception, so a layout that lacks a required id
    // makes the inflate or bind call itself fail.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
