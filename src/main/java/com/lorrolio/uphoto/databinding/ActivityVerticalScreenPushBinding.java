/*
 * Holds typed references to the activity_vertical_screen_push layout, whose root is a FrameLayout.
 * Besides direct views such as a video view, a vertical range seek bar, a recycler view and
 * several image, text and container views, six children are included sub-layouts (comment,
 * flowWarn, info, more, setting, shade). bind wraps each of those six in its own binding class
 * instead of exposing the raw view. inflate builds the tree and passes its root to bind, which
 * looks up sixteen children in a fixed order and calls the private constructor only when all are
 * present.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.FadingEdgeRecyclerView;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityVerticalScreenPushBinding implements ViewBinding {
  /**
   * The inflated or bound root view, reachable from outside only through getRoot().
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding rather than a view: the included layout's children are reached through its
   * fields, and its root through its own getRoot().
   */
  @NonNull
  public final LayoutPushCommentViewBinding comment;

  @NonNull
  public final FrameLayout flView;

  @NonNull
  public final LayoutPushLiveFlowWarnBinding flowWarn;

  @NonNull
  public final LayoutScreenPushInfoBinding info;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivPauseBg;

  @NonNull
  public final FadingEdgeRecyclerView mRecyclerView;

  @NonNull
  public final VerticalRangeSeekBar mSeekBar;

  @NonNull
  public final LayoutPushMoreViewBinding more;

  @NonNull
  public final ShapeLinearLayout moreBottomView;

  @NonNull
  public final FrameLayout moreView;

  @NonNull
  public final TXCloudVideoView pusherView;

  @NonNull
  public final LayoutScreenPushSettingBinding setting;

  @NonNull
  public final LayoutPushExitPauseViewBinding shade;

  @NonNull
  public final FrameLayout shadeView;

  @NonNull
  public final AppCompatTextView tvPeopleNum;

  /**
   * Only bind calls this, passing its arguments in field declaration order, so any change to the
   * parameter list must be matched in that single call.
   */
  private ActivityVerticalScreenPushBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutPushCommentViewBinding comment, @NonNull FrameLayout flView,
      @NonNull LayoutPushLiveFlowWarnBinding flowWarn, @NonNull LayoutScreenPushInfoBinding info,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivPauseBg,
      @NonNull FadingEdgeRecyclerView mRecyclerView, @NonNull VerticalRangeSeekBar mSeekBar,
      @NonNull LayoutPushMoreViewBinding more, @NonNull ShapeLinearLayout moreBottomView,
      @NonNull FrameLayout moreView, @NonNull TXCloudVideoView pusherView,
      @NonNull LayoutScreenPushSettingBinding setting, @NonNull LayoutPushExitPauseViewBinding shade,
      @NonNull FrameLayout shadeView, @NonNull AppCompatTextView tvPeopleNum) {
    this.rootView = rootView;
    this.comment = comment;
    this.flView = flView;
    this.flowWarn = flowWarn;
    this.info = info;
    this.ivClose = ivClose;
    this.ivPauseBg = ivPauseBg;
    this.mRecyclerView = mRecyclerView;
    this.mSeekBar = mSeekBar;
    this.more = more;
    this.moreBottomView = moreBottomView;
    this.moreView = moreView;
    this.pusherView = pusherView;
    this.setting = setting;
    this.shade = shade;
    this.shadeView = shadeView;
    this.tvPeopleNum = tvPeopleNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerticalScreenPushBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root without container layout params until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerticalScreenPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself here; the parent only supplies layout params, and
    // addView attaches, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_vertical_screen_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerticalScreenPushBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The label lets any failed lookup jump past the return to the error code below, with id still
    // set to the id that was not found.
    missingId: {
      id = R.id.comment;
      // An included layout is fetched as a plain View, since only its root's id is known at this
      // level; its children are resolved by the sub-binding.
      View comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }
      // The sub-binding's bind runs right after the null check, so it does its own lookups before
      // flView and the later top-level views are checked.
      LayoutPushCommentViewBinding binding_comment = LayoutPushCommentViewBinding.bind(comment);

      id = R.id.flView;
      FrameLayout flView = ViewBindings.findChildViewById(rootView, id);
      if (flView == null) {
        break missingId;
      }

      id = R.id.flowWarn;
      View flowWarn = ViewBindings.findChildViewById(rootView, id);
      if (flowWarn == null) {
        break missingId;
      }
      // Same pattern as comment: look up the included root, then hand it to that layout's binding.
      LayoutPushLiveFlowWarnBinding binding_flowWarn = LayoutPushLiveFlowWarnBinding.bind(flowWarn);

      id = R.id.info;
      View info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }
      LayoutScreenPushInfoBinding binding_info = LayoutScreenPushInfoBinding.bind(info);

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPauseBg;
      AppCompatImageView ivPauseBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPauseBg == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      FadingEdgeRecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSeekBar;
      VerticalRangeSeekBar mSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (mSeekBar == null) {
        break missingId;
      }

      id = R.id.more;
      View more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }
      LayoutPushMoreViewBinding binding_more = LayoutPushMoreViewBinding.bind(more);

      id = R.id.moreBottomView;
      ShapeLinearLayout moreBottomView = ViewBindings.findChildViewById(rootView, id);
      if (moreBottomView == null) {
        break missingId;
      }

      id = R.id.moreView;
      FrameLayout moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.pusherView;
      TXCloudVideoView pusherView = ViewBindings.findChildViewById(rootView, id);
      if (pusherView == null) {
        break missingId;
      }

      id = R.id.setting;
      View setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }
      // As with the other included layouts, the raw setting view is not stored; only its binding
      // reaches the constructor.
      LayoutScreenPushSettingBinding binding_setting = LayoutScreenPushSettingBinding.bind(setting);

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }
      LayoutPushExitPauseViewBinding binding_shade = LayoutPushExitPauseViewBinding.bind(shade);

      id = R.id.shadeView;
      FrameLayout shadeView = ViewBindings.findChildViewById(rootView, id);
      if (shadeView == null) {
        break missingId;
      }

      id = R.id.tvPeopleNum;
      AppCompatTextView tvPeopleNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleNum == null) {
        break missingId;
      }

      // Sub-layouts are passed as their binding objects, not the raw views found above; the cast
      // requires the layout's root to be a FrameLayout.
      return new ActivityVerticalScreenPushBinding((FrameLayout) rootView, binding_comment, flView,
          binding_flowWarn, binding_info, ivClose, ivPauseBg, mRecyclerView, mSeekBar, binding_more,
          moreBottomView, moreView, pusherView, binding_setting, binding_shade, shadeView,
          tvPeopleNum);
    }
    // If the first fifteen lookups succeed and tvPeopleNum is missing, id is R.id.tvPeopleNum and
    // the message names it; a missing comment view instead stops at the first step, and no later
    // id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
