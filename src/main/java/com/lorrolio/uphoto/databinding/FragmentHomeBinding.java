/*
 * Binds the fragment_home layout, whose root is a StatusLayout, to 25 public final view fields.
 * inflate builds the tree and delegates to bind. bind resolves 24 of the fields by id lookup in
 * declaration order, stops at the first absent id and throws with that id's resource name. The
 * 25th field, mStatusLayout, is the root itself. Callers read the fields directly once inflate or
 * bind returns; nothing is looked up again, so every reference stays tied to the tree that was
 * bound.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the very same object as mStatusLayout, so either reference reaches
   * the root.
   */
  @NonNull
  private final StatusLayout rootView;

  /**
   * Its id in the layout is ctl_home_bar, while every other looked-up field here uses an id
   * spelled like the field name.
   */
  @NonNull
  public final CollapsingToolbarLayout ctlHomeBar;

  @NonNull
  public final FrameLayout flCalendar;

  @NonNull
  public final AppCompatImageView ivCustomer;

  @NonNull
  public final CircleImageView ivHead;

  @NonNull
  public final AppCompatImageView ivMessage;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final LinearLayout llActions;

  /**
   * mActionBanner and mBanner share the Banner type, and only their ids tell them apart, so the
   * compiler gives no check if the two are confused.
   */
  @NonNull
  public final Banner mActionBanner;

  @NonNull
  public final Banner mBanner;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final SmartRefreshLayout mSmartRefreshLayout;

  /**
   * This field is not found by id: bind assigns the root view itself here.
   */
  @NonNull
  public final StatusLayout mStatusLayout;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final AppCompatTextView tvAi;

  @NonNull
  public final AppCompatTextView tvCameraAdaptation;

  @NonNull
  public final AppCompatTextView tvGuide;

  @NonNull
  public final ShapeTextView tvLive;

  @NonNull
  public final ShapeTextView tvMoreAction;

  @NonNull
  public final AppCompatTextView tvOrders;

  @NonNull
  public final ShapeTextView tvPhoto;

  @NonNull
  public final AppCompatTextView tvPhotographer;

  @NonNull
  public final AppCompatTextView tvRedDot;

  @NonNull
  public final ShapeTextView tvServer;

  @NonNull
  public final AppCompatTextView tvUserName;

  private FragmentHomeBinding(@NonNull StatusLayout rootView,
      @NonNull CollapsingToolbarLayout ctlHomeBar, @NonNull FrameLayout flCalendar,
      @NonNull AppCompatImageView ivCustomer, @NonNull CircleImageView ivHead,
      @NonNull AppCompatImageView ivMessage, @NonNull AppCompatImageView ivSetting,
      @NonNull LinearLayout llActions, @NonNull Banner mActionBanner, @NonNull Banner mBanner,
      @NonNull MagicIndicator mMagicIndicator, @NonNull SmartRefreshLayout mSmartRefreshLayout,
      @NonNull StatusLayout mStatusLayout, @NonNull TitleBar mTitleBar,
      @NonNull ViewPager mViewPager, @NonNull AppCompatTextView tvAi,
      @NonNull AppCompatTextView tvCameraAdaptation, @NonNull AppCompatTextView tvGuide,
      @NonNull ShapeTextView tvLive, @NonNull ShapeTextView tvMoreAction,
      @NonNull AppCompatTextView tvOrders, @NonNull ShapeTextView tvPhoto,
      @NonNull AppCompatTextView tvPhotographer, @NonNull AppCompatTextView tvRedDot,
      @NonNull ShapeTextView tvServer, @NonNull AppCompatTextView tvUserName) {
    this.rootView = rootView;
    this.ctlHomeBar = ctlHomeBar;
    this.flCalendar = flCalendar;
    this.ivCustomer = ivCustomer;
    this.ivHead = ivHead;
    this.ivMessage = ivMessage;
    this.ivSetting = ivSetting;
    this.llActions = llActions;
    this.mActionBanner = mActionBanner;
    this.mBanner = mBanner;
    this.mMagicIndicator = mMagicIndicator;
    this.mSmartRefreshLayout = mSmartRefreshLayout;
    this.mStatusLayout = mStatusLayout;
    this.mTitleBar = mTitleBar;
    this.mViewPager = mViewPager;
    this.tvAi = tvAi;
    this.tvCameraAdaptation = tvCameraAdaptation;
    this.tvGuide = tvGuide;
    this.tvLive = tvLive;
    this.tvMoreAction = tvMoreAction;
    this.tvOrders = tvOrders;
    this.tvPhoto = tvPhoto;
    this.tvPhotographer = tvPhotographer;
    this.tvRedDot = tvRedDot;
    this.tvServer = tvServer;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public StatusLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams. Its size
   * settings take effect only once some container adds it with its own params.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even when attaching, so the call returns the new root rather than
    // the parent. The parent, if given, only supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of the labeled block to the shared error path. id is
    // reassigned before each lookup, so after a break it holds the id that was not found.
    missingId: {
      id = R.id.ctl_home_bar;
      CollapsingToolbarLayout ctlHomeBar = ViewBindings.findChildViewById(rootView, id);
      if (ctlHomeBar == null) {
        break missingId;
      }

      id = R.id.flCalendar;
      FrameLayout flCalendar = ViewBindings.findChildViewById(rootView, id);
      if (flCalendar == null) {
        break missingId;
      }

      id = R.id.ivCustomer;
      AppCompatImageView ivCustomer = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer == null) {
        break missingId;
      }

      id = R.id.ivHead;
      CircleImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ivMessage;
      AppCompatImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.llActions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.mActionBanner;
      Banner mActionBanner = ViewBindings.findChildViewById(rootView, id);
      if (mActionBanner == null) {
        break missingId;
      }

      id = R.id.mBanner;
      Banner mBanner = ViewBindings.findChildViewById(rootView, id);
      if (mBanner == null) {
        break missingId;
      }

      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mSmartRefreshLayout;
      SmartRefreshLayout mSmartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSmartRefreshLayout == null) {
        break missingId;
      }

      // The root is used directly because findChildViewById walks only the root's descendants,
      // never the root itself. The cast throws ClassCastException if the layout's root is not a
      // StatusLayout. No id is involved, so this step can never take the missing-id path.
      StatusLayout mStatusLayout = (StatusLayout) rootView;

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.tvAi;
      AppCompatTextView tvAi = ViewBindings.findChildViewById(rootView, id);
      if (tvAi == null) {
        break missingId;
      }

      id = R.id.tvCameraAdaptation;
      AppCompatTextView tvCameraAdaptation = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraAdaptation == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      AppCompatTextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tvLive;
      ShapeTextView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tvMoreAction;
      ShapeTextView tvMoreAction = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreAction == null) {
        break missingId;
      }

      id = R.id.tvOrders;
      AppCompatTextView tvOrders = ViewBindings.findChildViewById(rootView, id);
      if (tvOrders == null) {
        break missingId;
      }

      id = R.id.tvPhoto;
      ShapeTextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tvPhotographer;
      AppCompatTextView tvPhotographer = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotographer == null) {
        break missingId;
      }

      id = R.id.tvRedDot;
      AppCompatTextView tvRedDot = ViewBindings.findChildViewById(rootView, id);
      if (tvRedDot == null) {
        break missingId;
      }

      id = R.id.tvServer;
      ShapeTextView tvServer = ViewBindings.findChildViewById(rootView, id);
      if (tvServer == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // All 24 lookups passed. rootView is cast again for the root field, giving the same object
      // already held in mStatusLayout.
      return new FragmentHomeBinding((StatusLayout) rootView, ctlHomeBar, flCalendar, ivCustomer,
          ivHead, ivMessage, ivSetting, llActions, mActionBanner, mBanner, mMagicIndicator,
          mSmartRefreshLayout, mStatusLayout, mTitleBar, mViewPager, tvAi, tvCameraAdaptation,
          tvGuide, tvLive, tvMoreAction, tvOrders, tvPhoto, tvPhotographer, tvRedDot, tvServer,
          tvUserName);
    }
    // id still holds the last id tried. For example, if ivHead and tvRedDot are both absent, the
    // ivHead lookup breaks first. The message then names only ivHead, and tvRedDot is reported
    // only once ivHead exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
