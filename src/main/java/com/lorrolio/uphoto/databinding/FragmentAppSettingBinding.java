/*
 * Gives typed, non-null access to the sixteen child views of the fragment_app_setting layout,
 * whose root must be a LinearLayout. Either inflate overload builds the view tree without
 * attaching it, adds it to the parent if asked, and hands the root to bind; bind can also be
 * called directly on a view that is already inflated. bind finds each child by id in a fixed order
 * and builds the holder only when every lookup succeeds, so a caller never gets a partly filled
 * binding. The first id that cannot be found ends binding with a NullPointerException that names
 * that id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;
import com.lorrolio.uphoto.ui.view.SwitchButton;

/**
 * Holds one reference per looked-up view. The constructor is private, so instances come only from
 * bind, and every field is final, so the references never change for the life of the binding.
 */
public final class FragmentAppSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llComposeMyOrderDebugClick;

  @NonNull
  public final ShapeLinearLayout llDebug;

  @NonNull
  public final LinearLayout llH5WebglEditDebugClick;

  @NonNull
  public final LinearLayout llUrlComposeDebugClick;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SwitchButton sbFTP;

  @NonNull
  public final SwitchButton sbOTG;

  @NonNull
  public final SwitchButton sbOtgOriginCache;

  @NonNull
  public final SwitchButton sbPhotoReadCache;

  @NonNull
  public final SwitchButton sbSimulateUploadFail;

  @NonNull
  public final SettingBar sbUploadPhoto;

  @NonNull
  public final SettingBar sbUploadPhotoSet;

  @NonNull
  public final SettingBar sbUploadVideoSet;

  @NonNull
  public final SettingBar setAutoCleanCache;

  @NonNull
  public final SettingBar setGlideCache;

  @NonNull
  public final SettingBar setPhotoCache;

  /**
   * Stores the views exactly as bind passes them. The call in bind must keep this parameter order,
   * because several parameters share a type (five SwitchButtons, six SettingBars) and a swapped
   * pair would still compile.
   */
  private FragmentAppSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llComposeMyOrderDebugClick, @NonNull ShapeLinearLayout llDebug,
      @NonNull LinearLayout llH5WebglEditDebugClick, @NonNull LinearLayout llUrlComposeDebugClick,
      @NonNull TitleBar mTitleBar, @NonNull SwitchButton sbFTP, @NonNull SwitchButton sbOTG,
      @NonNull SwitchButton sbOtgOriginCache, @NonNull SwitchButton sbPhotoReadCache,
      @NonNull SwitchButton sbSimulateUploadFail, @NonNull SettingBar sbUploadPhoto,
      @NonNull SettingBar sbUploadPhotoSet, @NonNull SettingBar sbUploadVideoSet,
      @NonNull SettingBar setAutoCleanCache, @NonNull SettingBar setGlideCache,
      @NonNull SettingBar setPhotoCache) {
    this.rootView = rootView;
    this.llComposeMyOrderDebugClick = llComposeMyOrderDebugClick;
    this.llDebug = llDebug;
    this.llH5WebglEditDebugClick = llH5WebglEditDebugClick;
    this.llUrlComposeDebugClick = llUrlComposeDebugClick;
    this.mTitleBar = mTitleBar;
    this.sbFTP = sbFTP;
    this.sbOTG = sbOTG;
    this.sbOtgOriginCache = sbOtgOriginCache;
    this.sbPhotoReadCache = sbPhotoReadCache;
    this.sbSimulateUploadFail = sbSimulateUploadFail;
    this.sbUploadPhoto = sbUploadPhoto;
    this.sbUploadPhotoSet = sbUploadPhotoSet;
    this.sbUploadVideoSet = sbUploadVideoSet;
    this.setAutoCleanCache = setAutoCleanCache;
    this.setGlideCache = setGlideCache;
    this.setPhotoCache = setPhotoCache;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false gives a detached tree whose root layout
    // params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the attach flag always false keeps the returned view as the layout's own root
    // rather than the parent, which bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.fragment_app_setting, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still
    // holding the failing resource id. Control cannot fall off the end of the block, because its
    // last statement returns.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported,
      // for example llComposeMyOrderDebugClick before llDebug.
      id = R.id.llComposeMyOrderDebugClick;
      LinearLayout llComposeMyOrderDebugClick = ViewBindings.findChildViewById(rootView, id);
      if (llComposeMyOrderDebugClick == null) {
        break missingId;
      }

      id = R.id.llDebug;
      ShapeLinearLayout llDebug = ViewBindings.findChildViewById(rootView, id);
      if (llDebug == null) {
        break missingId;
      }

      id = R.id.llH5WebglEditDebugClick;
      LinearLayout llH5WebglEditDebugClick = ViewBindings.findChildViewById(rootView, id);
      if (llH5WebglEditDebugClick == null) {
        break missingId;
      }

      id = R.id.llUrlComposeDebugClick;
      LinearLayout llUrlComposeDebugClick = ViewBindings.findChildViewById(rootView, id);
      if (llUrlComposeDebugClick == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.sbFTP;
      SwitchButton sbFTP = ViewBindings.findChildViewById(rootView, id);
      if (sbFTP == null) {
        break missingId;
      }

      id = R.id.sbOTG;
      SwitchButton sbOTG = ViewBindings.findChildViewById(rootView, id);
      if (sbOTG == null) {
        break missingId;
      }

      id = R.id.sbOtgOriginCache;
      SwitchButton sbOtgOriginCache = ViewBindings.findChildViewById(rootView, id);
      if (sbOtgOriginCache == null) {
        break missingId;
      }

      id = R.id.sbPhotoReadCache;
      SwitchButton sbPhotoReadCache = ViewBindings.findChildViewById(rootView, id);
      if (sbPhotoReadCache == null) {
        break missingId;
      }

      id = R.id.sbSimulateUploadFail;
      SwitchButton sbSimulateUploadFail = ViewBindings.findChildViewById(rootView, id);
      if (sbSimulateUploadFail == null) {
        break missingId;
      }

      id = R.id.sbUploadPhoto;
      SettingBar sbUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (sbUploadPhoto == null) {
        break missingId;
      }

      id = R.id.sbUploadPhotoSet;
      SettingBar sbUploadPhotoSet = ViewBindings.findChildViewById(rootView, id);
      if (sbUploadPhotoSet == null) {
        break missingId;
      }

      id = R.id.sbUploadVideoSet;
      SettingBar sbUploadVideoSet = ViewBindings.findChildViewById(rootView, id);
      if (sbUploadVideoSet == null) {
        break missingId;
      }

      id = R.id.setAutoCleanCache;
      SettingBar setAutoCleanCache = ViewBindings.findChildViewById(rootView, id);
      if (setAutoCleanCache == null) {
        break missingId;
      }

      id = R.id.setGlideCache;
      SettingBar setGlideCache = ViewBindings.findChildViewById(rootView, id);
      if (setGlideCache == null) {
        break missingId;
      }

      id = R.id.setPhotoCache;
      SettingBar setPhotoCache = ViewBindings.findChildViewById(rootView, id);
      if (setPhotoCache == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups return non-null; the cast throws ClassCastException
      // if the root passed to bind is not a LinearLayout.
      return new FragmentAppSettingBinding((LinearLayout) rootView, llComposeMyOrderDebugClick,
          llDebug, llH5WebglEditDebugClick, llUrlComposeDebugClick, mTitleBar, sbFTP, sbOTG,
          sbOtgOriginCache, sbPhotoReadCache, sbSimulateUploadFail, sbUploadPhoto,
          sbUploadPhotoSet, sbUploadVideoSet, setAutoCleanCache, setGlideCache, setPhotoCache);
    }
    // Turns the numeric id into its full resource name, so a missing sbFTP is reported with a name
    // of the form package:id/sbFTP instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
