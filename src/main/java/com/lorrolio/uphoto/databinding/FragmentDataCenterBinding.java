/*
 * Gives typed access to eleven views of the fragment_data_center layout: a HistogramView, a
 * TitleBar, the root LinearLayout itself, another LinearLayout and seven AppCompatTextViews. The
 * root is exposed as the public field rootView, so the private root field is named rootView_, and
 * both hold the same object. inflate and bind follow the same flow as the other bindings here:
 * inflate detached, look up each id in order, and throw on the first one missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.HistogramView;

public final class FragmentDataCenterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same view here and to the public rootView field.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final HistogramView mHistogram;

  @NonNull
  public final TitleBar mTitleBar;

  /**
   * Not found by id: bind fills it with the root view it was given, so it is the same instance
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final AppCompatTextView tvActionNum;

  @NonNull
  public final AppCompatTextView tvLivingNum;

  @NonNull
  public final AppCompatTextView tvPhotoNum;

  @NonNull
  public final AppCompatTextView tvPhotoNumLab;

  @NonNull
  public final AppCompatTextView tvReadyNum;

  @NonNull
  public final AppCompatTextView tvSeeNum;

  @NonNull
  public final AppCompatTextView tvShareNum;

  /**
   * The first and fourth arguments receive the same root view; the constructor does not check this
   * and only stores what bind supplies.
   */
  private FragmentDataCenterBinding(@NonNull LinearLayout rootView_,
      @NonNull HistogramView mHistogram, @NonNull TitleBar mTitleBar, @NonNull LinearLayout rootView,
      @NonNull LinearLayout topView, @NonNull AppCompatTextView tvActionNum,
      @NonNull AppCompatTextView tvLivingNum, @NonNull AppCompatTextView tvPhotoNum,
      @NonNull AppCompatTextView tvPhotoNumLab, @NonNull AppCompatTextView tvReadyNum,
      @NonNull AppCompatTextView tvSeeNum, @NonNull AppCompatTextView tvShareNum) {
    this.rootView_ = rootView_;
    this.mHistogram = mHistogram;
    this.mTitleBar = mTitleBar;
    this.rootView = rootView;
    this.topView = topView;
    this.tvActionNum = tvActionNum;
    this.tvLivingNum = tvLivingNum;
    this.tvPhotoNum = tvPhotoNum;
    this.tvPhotoNumLab = tvPhotoNumLab;
    this.tvReadyNum = tvReadyNum;
    this.tvSeeNum = tvSeeNum;
    this.tvShareNum = tvShareNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns rootView_, which is the same instance as the public rootView field.
    return rootView_;
  }

  @NonNull
  public static FragmentDataCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; attaching, if requested, needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_data_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.mHistogram;
      HistogramView mHistogram = ViewBindings.findChildViewById(rootView, id);
      if (mHistogram == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      // Unlike the other steps, this casts the root itself instead of searching its children, and
      // it runs midway. A root that is not a LinearLayout throws ClassCastException here, after
      // mHistogram and mTitleBar are found but before the remaining views are checked.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.topView;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvActionNum;
      AppCompatTextView tvActionNum = ViewBindings.findChildViewById(rootView, id);
      if (tvActionNum == null) {
        break missingId;
      }

      id = R.id.tvLivingNum;
      AppCompatTextView tvLivingNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLivingNum == null) {
        break missingId;
      }

      id = R.id.tvPhotoNum;
      AppCompatTextView tvPhotoNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoNum == null) {
        break missingId;
      }

      id = R.id.tvPhotoNumLab;
      AppCompatTextView tvPhotoNumLab = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoNumLab == null) {
        break missingId;
      }

      id = R.id.tvReadyNum;
      AppCompatTextView tvReadyNum = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyNum == null) {
        break missingId;
      }

      id = R.id.tvSeeNum;
      AppCompatTextView tvSeeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeNum == null) {
        break missingId;
      }

      id = R.id.tvShareNum;
      AppCompatTextView tvShareNum = ViewBindings.findChildViewById(rootView, id);
      if (tvShareNum == null) {
        break missingId;
      }

      // The root is cast a second time for rootView_, which gives the same object as the local
      // rootView_ passed fourth.
      return new FragmentDataCenterBinding((LinearLayout) rootView, mHistogram, mTitleBar, rootView_,
          topView, tvActionNum, tvLivingNum, tvPhotoNum, tvPhotoNumLab, tvReadyNum, tvSeeNum,
          tvShareNum);
    }
    // Reports the first missing id by resource name; for example, a layout lacking tvSeeNum fails
    // here after tvReadyNum was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
