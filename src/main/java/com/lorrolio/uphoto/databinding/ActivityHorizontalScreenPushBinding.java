/*
 * Binds the activity_horizontal_screen_push layout, whose root is a FrameLayout, into one holder.
 * The holder keeps direct child views alongside binding objects for included sub-layouts. Both
 * inflate methods funnel into bind, which walks the required ids in a fixed order. bind wraps each
 * included sub-layout in its own binding type as soon as that sub-layout is found, and throws on
 * the first id it cannot find. Every field is final and set only in the private constructor, so
 * callers obtain instances only through inflate or bind.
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.FadingEdgeRecyclerView;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityHorizontalScreenPushBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is not a view but the LayoutPushCommentViewBinding built from the view with id comment,
   * so callers reach that included layout through this object.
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

  /**
   * moreView and shadeView are separate FrameLayout children found under their own ids, distinct
   * from the more and shade binding fields.
   */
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
  public final ShapeTextView tvClose;

  @NonNull
  public final AppCompatTextView tvPeopleNum;

  private ActivityHorizontalScreenPushBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutPushCommentViewBinding comment, @NonNull FrameLayout flView,
      @NonNull LayoutPushLiveFlowWarnBinding flowWarn, @NonNull LayoutScreenPushInfoBinding info,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivPauseBg,
      @NonNull FadingEdgeRecyclerView mRecyclerView, @NonNull VerticalRangeSeekBar mSeekBar,
      @NonNull LayoutPushMoreViewBinding more, @NonNull FrameLayout moreView,
      @NonNull TXCloudVideoView pusherView, @NonNull LayoutScreenPushSettingBinding setting,
      @NonNull LayoutPushExitPauseViewBinding shade, @NonNull FrameLayout shadeView,
      @NonNull ShapeTextView tvClose, @NonNull AppCompatTextView tvPeopleNum) {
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
    this.moreView = moreView;
    this.pusherView = pusherView;
    this.setting = setting;
    this.shade = shade;
    this.shadeView = shadeView;
    this.tvClose = tvClose;
    this.tvPeopleNum = tvPeopleNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHorizontalScreenPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHorizontalScreenPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; parent only provides layout parameters for
    // the root. If attachToParent is true while parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_horizontal_screen_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHorizontalScreenPushBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. Because id
    // is assigned before each lookup, it still holds the id that was not found. For example, if
    // everything up to mSeekBar is present but more is missing, id equals R.id.more at the break.
    missingId: {
      id = R.id.comment;
      View comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }
      // The found view is handed to LayoutPushCommentViewBinding.bind at once, and the holder
      // keeps that result rather than the raw view. flowWarn, info, more, setting and shade follow
      // the same pattern.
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

      id = R.id.moreView;
      FrameLayout moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.pusherView;
      // The generic result of findChildViewById is cast to TXCloudVideoView on assignment. A view
      // of another class under this id therefore throws ClassCastException here rather than
      // returning null.
      TXCloudVideoView pusherView = ViewBindings.findChildViewById(rootView, id);
      if (pusherView == null) {
        break missingId;
      }

      id = R.id.setting;
      View setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }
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

      id = R.id.tvClose;
      ShapeTextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvPeopleNum;
      AppCompatTextView tvPeopleNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleNum == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The nested-layout positions receive
      // the binding_ locals, not the views they were built from. The root cast throws
      // ClassCastException if the given root is not a FrameLayout.
      return new ActivityHorizontalScreenPushBinding((FrameLayout) rootView, binding_comment, flView,
          binding_flowWarn, binding_info, ivClose, ivPauseBg, mRecyclerView, mSeekBar,
          binding_more, moreView, pusherView, binding_setting, binding_shade, shadeView, tvClose,
          tvPeopleNum);
    }
    // This line is reached only through a break. getResourceName yields a name of the form
    // package:id/entry, for example ending in id/tvPeopleNum when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
