/*
 * Holds typed references to seven required children of the activity_live_distribute layout, whose
 * root is a LinearLayout. The children are a container, a RecyclerView, a TitleBar, a
 * SwitchButton, two SettingBar rows and a text view. Both inflate methods end in bind. bind looks
 * the children up in declaration order and either builds the holder or throws, naming the first
 * missing id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class ActivityLiveDistributeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  /**
   * sbDistribute is a SwitchButton, while sbEndTime and sbStartTime below are SettingBar instances
   * despite the shared prefix.
   */
  @NonNull
  public final SwitchButton sbDistribute;

  @NonNull
  public final SettingBar sbEndTime;

  @NonNull
  public final SettingBar sbStartTime;

  @NonNull
  public final AppCompatTextView tvAddCustomPushUrl;

  private ActivityLiveDistributeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull RecyclerView mRecyclerView,
      @NonNull TitleBar mTitleBar, @NonNull SwitchButton sbDistribute,
      @NonNull SettingBar sbEndTime, @NonNull SettingBar sbStartTime,
      @NonNull AppCompatTextView tvAddCustomPushUrl) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
    this.sbDistribute = sbDistribute;
    this.sbEndTime = sbEndTime;
    this.sbStartTime = sbStartTime;
    this.tvAddCustomPushUrl = tvAddCustomPushUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDistributeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root view gets no layout parameters from a container
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDistributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater; attaching is handled by the explicit addView below
    // instead. A true attachToParent with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_live_distribute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDistributeBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so breaking out of the labeled block
    // leaves the missing view's id for the error message.
    int id;
    missingId: {
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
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

      id = R.id.sbDistribute;
      // The generic lookup is cast to SwitchButton on assignment. A differently typed view under
      // sbDistribute throws ClassCastException instead of taking the missing-view path.
      SwitchButton sbDistribute = ViewBindings.findChildViewById(rootView, id);
      if (sbDistribute == null) {
        break missingId;
      }

      id = R.id.sbEndTime;
      SettingBar sbEndTime = ViewBindings.findChildViewById(rootView, id);
      if (sbEndTime == null) {
        break missingId;
      }

      id = R.id.sbStartTime;
      SettingBar sbStartTime = ViewBindings.findChildViewById(rootView, id);
      if (sbStartTime == null) {
        break missingId;
      }

      id = R.id.tvAddCustomPushUrl;
      AppCompatTextView tvAddCustomPushUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCustomPushUrl == null) {
        break missingId;
      }

      // The root itself is cast, so bind throws ClassCastException when given a tree whose root is
      // not a LinearLayout.
      return new ActivityLiveDistributeBinding((LinearLayout) rootView, bottomView, mRecyclerView,
          mTitleBar, sbDistribute, sbEndTime, sbStartTime, tvAddCustomPushUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
