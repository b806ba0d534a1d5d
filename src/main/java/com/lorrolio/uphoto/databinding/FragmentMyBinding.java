package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.youth.banner.Banner;

/**
 * Holds the views of fragment_my (MyFragment), found once at bind time. Every field is non-null because
 * bind throws before the constructor runs if any lookup fails.
 */
public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivCameramenHome;

  @NonNull
  public final AppCompatImageView ivChange;

  @NonNull
  public final AppCompatImageView ivCustomer;

  @NonNull
  public final AppCompatImageView ivCustomer0;

  @NonNull
  public final AppCompatImageView ivFlowClose;

  @NonNull
  public final AppCompatImageView ivHead00;

  @NonNull
  public final AppCompatImageView ivHead01;

  @NonNull
  public final AppCompatImageView ivHead02;

  @NonNull
  public final AppCompatImageView ivInvitation;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final AppCompatImageView ivSetting0;

  @NonNull
  public final AppCompatImageView ivSpaceClose;

  @NonNull
  public final AppCompatImageView ivTopBg;

  @NonNull
  public final LinearLayout llAiCount;

  @NonNull
  public final LinearLayout llAiNum;

  @NonNull
  public final LinearLayout llAiRetouchingCount;

  @NonNull
  public final LinearLayout llAiRetouchingNum;

  @NonNull
  public final LinearLayout llAiSelect;

  @NonNull
  public final LinearLayout llFlowView;

  @NonNull
  public final LinearLayout llFlowWarn;

  @NonNull
  public final LinearLayout llPhoneRealName;

  @NonNull
  public final LinearLayout llSpace;

  @NonNull
  public final LinearLayout llSpaceView;

  @NonNull
  public final LinearLayout llSpaceWarn;

  @NonNull
  public final LinearLayout llTopView;

  @NonNull
  public final Banner mBanner;

  @NonNull
  public final NestedScrollView mNestedScrollView;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ProgressBar pbFlow;

  @NonNull
  public final ProgressBar pbStorage;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final AppCompatTextView tvAiCount;

  @NonNull
  public final AppCompatTextView tvAiCountTip;

  @NonNull
  public final AppCompatTextView tvAiNum;

  @NonNull
  public final AppCompatTextView tvAiNumTip;

  @NonNull
  public final AppCompatTextView tvAiRetouchingCount;

  @NonNull
  public final AppCompatTextView tvAiRetouchingCountTip;

  @NonNull
  public final AppCompatTextView tvAiRetouchingNum;

  @NonNull
  public final AppCompatTextView tvAiRetouchingNumTip;

  @NonNull
  public final AppCompatTextView tvAiSelectNum;

  @NonNull
  public final AppCompatTextView tvCarNumTip;

  @NonNull
  public final AppCompatTextView tvFeedBack;

  @NonNull
  public final AppCompatTextView tvFlowAll;

  @NonNull
  public final AppCompatTextView tvFlowDetail;

  @NonNull
  public final AppCompatTextView tvFlowUsed;

  @NonNull
  public final AppCompatTextView tvFlowWarn;

  @NonNull
  public final AppCompatTextView tvJoin;

  @NonNull
  public final AppCompatTextView tvLiveVipBuy;

  @NonNull
  public final AppCompatTextView tvManage;

  @NonNull
  public final AppCompatImageView tvRealName;

  @NonNull
  public final AppCompatTextView tvSpaceAll;

  @NonNull
  public final AppCompatTextView tvSpaceUsed;

  @NonNull
  public final AppCompatTextView tvSpaceWarn;

  @NonNull
  public final AppCompatTextView tvStorageType;

  @NonNull
  public final AppCompatTextView tvUserName01;

  @NonNull
  public final AppCompatTextView tvUserName02;

  @NonNull
  public final AppCompatTextView tvUserPhone;

  @NonNull
  public final AppCompatTextView tvVipBuy;

  private FragmentMyBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivCameramenHome,
      @NonNull AppCompatImageView ivChange,
      @NonNull AppCompatImageView ivCustomer,
      @NonNull AppCompatImageView ivCustomer0,
      @NonNull AppCompatImageView ivFlowClose,
      @NonNull AppCompatImageView ivHead00,
      @NonNull AppCompatImageView ivHead01,
      @NonNull AppCompatImageView ivHead02,
      @NonNull AppCompatImageView ivInvitation,
      @NonNull AppCompatImageView ivSetting,
      @NonNull AppCompatImageView ivSetting0,
      @NonNull AppCompatImageView ivSpaceClose,
      @NonNull AppCompatImageView ivTopBg,
      @NonNull LinearLayout llAiCount,
      @NonNull LinearLayout llAiNum,
      @NonNull LinearLayout llAiRetouchingCount,
      @NonNull LinearLayout llAiRetouchingNum,
      @NonNull LinearLayout llAiSelect,
      @NonNull LinearLayout llFlowView,
      @NonNull LinearLayout llFlowWarn,
      @NonNull LinearLayout llPhoneRealName,
      @NonNull LinearLayout llSpace,
      @NonNull LinearLayout llSpaceView,
      @NonNull LinearLayout llSpaceWarn,
      @NonNull LinearLayout llTopView,
      @NonNull Banner mBanner,
      @NonNull NestedScrollView mNestedScrollView,
      @NonNull RecyclerView mRecyclerView,
      @NonNull TitleBar mTitleBar,
      @NonNull ProgressBar pbFlow,
      @NonNull ProgressBar pbStorage,
      @NonNull AppCompatTextView tvAction,
      @NonNull AppCompatTextView tvAiCount,
      @NonNull AppCompatTextView tvAiCountTip,
      @NonNull AppCompatTextView tvAiNum,
      @NonNull AppCompatTextView tvAiNumTip,
      @NonNull AppCompatTextView tvAiRetouchingCount,
      @NonNull AppCompatTextView tvAiRetouchingCountTip,
      @NonNull AppCompatTextView tvAiRetouchingNum,
      @NonNull AppCompatTextView tvAiRetouchingNumTip,
      @NonNull AppCompatTextView tvAiSelectNum,
      @NonNull AppCompatTextView tvCarNumTip,
      @NonNull AppCompatTextView tvFeedBack,
      @NonNull AppCompatTextView tvFlowAll,
      @NonNull AppCompatTextView tvFlowDetail,
      @NonNull AppCompatTextView tvFlowUsed,
      @NonNull AppCompatTextView tvFlowWarn,
      @NonNull AppCompatTextView tvJoin,
      @NonNull AppCompatTextView tvLiveVipBuy,
      @NonNull AppCompatTextView tvManage,
      @NonNull AppCompatImageView tvRealName,
      @NonNull AppCompatTextView tvSpaceAll,
      @NonNull AppCompatTextView tvSpaceUsed,
      @NonNull AppCompatTextView tvSpaceWarn,
      @NonNull AppCompatTextView tvStorageType,
      @NonNull AppCompatTextView tvUserName01,
      @NonNull AppCompatTextView tvUserName02,
      @NonNull AppCompatTextView tvUserPhone,
      @NonNull AppCompatTextView tvVipBuy) {
    this.rootView = rootView;
    this.ivCameramenHome = ivCameramenHome;
    this.ivChange = ivChange;
    this.ivCustomer = ivCustomer;
    this.ivCustomer0 = ivCustomer0;
    this.ivFlowClose = ivFlowClose;
    this.ivHead00 = ivHead00;
    this.ivHead01 = ivHead01;
    this.ivHead02 = ivHead02;
    this.ivInvitation = ivInvitation;
    this.ivSetting = ivSetting;
    this.ivSetting0 = ivSetting0;
    this.ivSpaceClose = ivSpaceClose;
    this.ivTopBg = ivTopBg;
    this.llAiCount = llAiCount;
    this.llAiNum = llAiNum;
    this.llAiRetouchingCount = llAiRetouchingCount;
    this.llAiRetouchingNum = llAiRetouchingNum;
    this.llAiSelect = llAiSelect;
    this.llFlowView = llFlowView;
    this.llFlowWarn = llFlowWarn;
    this.llPhoneRealName = llPhoneRealName;
    this.llSpace = llSpace;
    this.llSpaceView = llSpaceView;
    this.llSpaceWarn = llSpaceWarn;
    this.llTopView = llTopView;
    this.mBanner = mBanner;
    this.mNestedScrollView = mNestedScrollView;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
    this.pbFlow = pbFlow;
    this.pbStorage = pbStorage;
    this.tvAction = tvAction;
    this.tvAiCount = tvAiCount;
    this.tvAiCountTip = tvAiCountTip;
    this.tvAiNum = tvAiNum;
    this.tvAiNumTip = tvAiNumTip;
    this.tvAiRetouchingCount = tvAiRetouchingCount;
    this.tvAiRetouchingCountTip = tvAiRetouchingCountTip;
    this.tvAiRetouchingNum = tvAiRetouchingNum;
    this.tvAiRetouchingNumTip = tvAiRetouchingNumTip;
    this.tvAiSelectNum = tvAiSelectNum;
    this.tvCarNumTip = tvCarNumTip;
    this.tvFeedBack = tvFeedBack;
    this.tvFlowAll = tvFlowAll;
    this.tvFlowDetail = tvFlowDetail;
    this.tvFlowUsed = tvFlowUsed;
    this.tvFlowWarn = tvFlowWarn;
    this.tvJoin = tvJoin;
    this.tvLiveVipBuy = tvLiveVipBuy;
    this.tvManage = tvManage;
    this.tvRealName = tvRealName;
    this.tvSpaceAll = tvSpaceAll;
    this.tvSpaceUsed = tvSpaceUsed;
    this.tvSpaceWarn = tvSpaceWarn;
    this.tvStorageType = tvStorageType;
    this.tvUserName01 = tvUserName01;
    this.tvUserName02 = tvUserName02;
    this.tvUserPhone = tvUserPhone;
    this.tvVipBuy = tvVipBuy;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.ivCameramenHome;
      AppCompatImageView ivCameramenHome = ViewBindings.findChildViewById(rootView, id);
      if (ivCameramenHome == null) {
        break missingId;
      }

      id = R.id.ivChange;
      AppCompatImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.ivCustomer;
      AppCompatImageView ivCustomer = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer == null) {
        break missingId;
      }

      id = R.id.ivCustomer0;
      AppCompatImageView ivCustomer0 = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomer0 == null) {
        break missingId;
      }

      id = R.id.ivFlowClose;
      AppCompatImageView ivFlowClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFlowClose == null) {
        break missingId;
      }

      id = R.id.ivHead00;
      AppCompatImageView ivHead00 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead00 == null) {
        break missingId;
      }

      id = R.id.ivHead01;
      AppCompatImageView ivHead01 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead01 == null) {
        break missingId;
      }

      id = R.id.ivHead02;
      AppCompatImageView ivHead02 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead02 == null) {
        break missingId;
      }

      id = R.id.ivInvitation;
      AppCompatImageView ivInvitation = ViewBindings.findChildViewById(rootView, id);
      if (ivInvitation == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ivSetting0;
      AppCompatImageView ivSetting0 = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting0 == null) {
        break missingId;
      }

      id = R.id.ivSpaceClose;
      AppCompatImageView ivSpaceClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSpaceClose == null) {
        break missingId;
      }

      id = R.id.ivTopBg;
      AppCompatImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.llAiCount;
      LinearLayout llAiCount = ViewBindings.findChildViewById(rootView, id);
      if (llAiCount == null) {
        break missingId;
      }

      id = R.id.llAiNum;
      LinearLayout llAiNum = ViewBindings.findChildViewById(rootView, id);
      if (llAiNum == null) {
        break missingId;
      }

      id = R.id.llAiRetouchingCount;
      LinearLayout llAiRetouchingCount = ViewBindings.findChildViewById(rootView, id);
      if (llAiRetouchingCount == null) {
        break missingId;
      }

      id = R.id.llAiRetouchingNum;
      LinearLayout llAiRetouchingNum = ViewBindings.findChildViewById(rootView, id);
      if (llAiRetouchingNum == null) {
        break missingId;
      }

      id = R.id.llAiSelect;
      LinearLayout llAiSelect = ViewBindings.findChildViewById(rootView, id);
      if (llAiSelect == null) {
        break missingId;
      }

      id = R.id.llFlowView;
      LinearLayout llFlowView = ViewBindings.findChildViewById(rootView, id);
      if (llFlowView == null) {
        break missingId;
      }

      id = R.id.llFlowWarn;
      LinearLayout llFlowWarn = ViewBindings.findChildViewById(rootView, id);
      if (llFlowWarn == null) {
        break missingId;
      }

      id = R.id.llPhoneRealName;
      LinearLayout llPhoneRealName = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneRealName == null) {
        break missingId;
      }

      id = R.id.llSpace;
      LinearLayout llSpace = ViewBindings.findChildViewById(rootView, id);
      if (llSpace == null) {
        break missingId;
      }

      id = R.id.llSpaceView;
      LinearLayout llSpaceView = ViewBindings.findChildViewById(rootView, id);
      if (llSpaceView == null) {
        break missingId;
      }

      id = R.id.llSpaceWarn;
      LinearLayout llSpaceWarn = ViewBindings.findChildViewById(rootView, id);
      if (llSpaceWarn == null) {
        break missingId;
      }

      id = R.id.llTopView;
      LinearLayout llTopView = ViewBindings.findChildViewById(rootView, id);
      if (llTopView == null) {
        break missingId;
      }

      id = R.id.mBanner;
      Banner mBanner = ViewBindings.findChildViewById(rootView, id);
      if (mBanner == null) {
        break missingId;
      }

      id = R.id.mNestedScrollView;
      NestedScrollView mNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mNestedScrollView == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.pbFlow;
      ProgressBar pbFlow = ViewBindings.findChildViewById(rootView, id);
      if (pbFlow == null) {
        break missingId;
      }

      id = R.id.pbStorage;
      ProgressBar pbStorage = ViewBindings.findChildViewById(rootView, id);
      if (pbStorage == null) {
        break missingId;
      }

      id = R.id.tvAction;
      AppCompatTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvAiCount;
      AppCompatTextView tvAiCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCount == null) {
        break missingId;
      }

      id = R.id.tvAiCountTip;
      AppCompatTextView tvAiCountTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCountTip == null) {
        break missingId;
      }

      id = R.id.tvAiNum;
      AppCompatTextView tvAiNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAiNum == null) {
        break missingId;
      }

      id = R.id.tvAiNumTip;
      AppCompatTextView tvAiNumTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAiNumTip == null) {
        break missingId;
      }

      id = R.id.tvAiRetouchingCount;
      AppCompatTextView tvAiRetouchingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAiRetouchingCount == null) {
        break missingId;
      }

      id = R.id.tvAiRetouchingCountTip;
      AppCompatTextView tvAiRetouchingCountTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAiRetouchingCountTip == null) {
        break missingId;
      }

      id = R.id.tvAiRetouchingNum;
      AppCompatTextView tvAiRetouchingNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAiRetouchingNum == null) {
        break missingId;
      }

      id = R.id.tvAiRetouchingNumTip;
      AppCompatTextView tvAiRetouchingNumTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAiRetouchingNumTip == null) {
        break missingId;
      }

      id = R.id.tvAiSelectNum;
      AppCompatTextView tvAiSelectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSelectNum == null) {
        break missingId;
      }

      id = R.id.tvCarNumTip;
      AppCompatTextView tvCarNumTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCarNumTip == null) {
        break missingId;
      }

      id = R.id.tvFeedBack;
      AppCompatTextView tvFeedBack = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedBack == null) {
        break missingId;
      }

      id = R.id.tvFlowAll;
      AppCompatTextView tvFlowAll = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowAll == null) {
        break missingId;
      }

      id = R.id.tvFlowDetail;
      AppCompatTextView tvFlowDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowDetail == null) {
        break missingId;
      }

      id = R.id.tvFlowUsed;
      AppCompatTextView tvFlowUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowUsed == null) {
        break missingId;
      }

      id = R.id.tvFlowWarn;
      AppCompatTextView tvFlowWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowWarn == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      AppCompatTextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvLiveVipBuy;
      AppCompatTextView tvLiveVipBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveVipBuy == null) {
        break missingId;
      }

      id = R.id.tvManage;
      AppCompatTextView tvManage = ViewBindings.findChildViewById(rootView, id);
      if (tvManage == null) {
        break missingId;
      }

      id = R.id.tvRealName;
      AppCompatImageView tvRealName = ViewBindings.findChildViewById(rootView, id);
      if (tvRealName == null) {
        break missingId;
      }

      id = R.id.tvSpaceAll;
      AppCompatTextView tvSpaceAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceAll == null) {
        break missingId;
      }

      id = R.id.tvSpaceUsed;
      AppCompatTextView tvSpaceUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceUsed == null) {
        break missingId;
      }

      id = R.id.tvSpaceWarn;
      AppCompatTextView tvSpaceWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceWarn == null) {
        break missingId;
      }

      id = R.id.tvStorageType;
      AppCompatTextView tvStorageType = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageType == null) {
        break missingId;
      }

      id = R.id.tvUserName01;
      AppCompatTextView tvUserName01 = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName01 == null) {
        break missingId;
      }

      id = R.id.tvUserName02;
      AppCompatTextView tvUserName02 = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName02 == null) {
        break missingId;
      }

      id = R.id.tvUserPhone;
      AppCompatTextView tvUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPhone == null) {
        break missingId;
      }

      id = R.id.tvVipBuy;
      AppCompatTextView tvVipBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvVipBuy == null) {
        break missingId;
      }

      return new FragmentMyBinding((FrameLayout) rootView,
          ivCameramenHome,
          ivChange,
          ivCustomer,
          ivCustomer0,
          ivFlowClose,
          ivHead00,
          ivHead01,
          ivHead02,
          ivInvitation,
          ivSetting,
          ivSetting0,
          ivSpaceClose,
          ivTopBg,
          llAiCount,
          llAiNum,
          llAiRetouchingCount,
          llAiRetouchingNum,
          llAiSelect,
          llFlowView,
          llFlowWarn,
          llPhoneRealName,
          llSpace,
          llSpaceView,
          llSpaceWarn,
          llTopView,
          mBanner,
          mNestedScrollView,
          mRecyclerView,
          mTitleBar,
          pbFlow,
          pbStorage,
          tvAction,
          tvAiCount,
          tvAiCountTip,
          tvAiNum,
          tvAiNumTip,
          tvAiRetouchingCount,
          tvAiRetouchingCountTip,
          tvAiRetouchingNum,
          tvAiRetouchingNumTip,
          tvAiSelectNum,
          tvCarNumTip,
          tvFeedBack,
          tvFlowAll,
          tvFlowDetail,
          tvFlowUsed,
          tvFlowWarn,
          tvJoin,
          tvLiveVipBuy,
          tvManage,
          tvRealName,
          tvSpaceAll,
          tvSpaceUsed,
          tvSpaceWarn,
          tvStorageType,
          tvUserName01,
          tvUserName02,
          tvUserPhone,
          tvVipBuy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
