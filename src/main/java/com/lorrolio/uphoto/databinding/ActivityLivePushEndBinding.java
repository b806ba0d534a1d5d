/*
 * Holds typed references to ten required children of the activity_live_push_end layout, whose root
 * is a LinearLayout. The children are a ShapeImageView, a TitleBar, a ShapeTextView and seven
 * AppCompatTextViews. bind checks them in a fixed order, stops at the first one absent and reports
 * it by resource name. Otherwise bind hands all of them to the private constructor. Both inflate
 * methods parse the layout and then rely on bind for this check.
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
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class ActivityLivePushEndBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeImageView ivShare;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvCommentNum;

  @NonNull
  public final ShapeTextView tvGoWork;

  @NonNull
  public final AppCompatTextView tvLikeNum;

  @NonNull
  public final AppCompatTextView tvLiveName;

  @NonNull
  public final AppCompatTextView tvLookNum;

  @NonNull
  public final AppCompatTextView tvPeopleNum;

  @NonNull
  public final AppCompatTextView tvPushTime;

  @NonNull
  public final AppCompatTextView tvStartTime;

  private ActivityLivePushEndBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeImageView ivShare, @NonNull TitleBar mTitleBar,
      @NonNull AppCompatTextView tvCommentNum, @NonNull ShapeTextView tvGoWork,
      @NonNull AppCompatTextView tvLikeNum, @NonNull AppCompatTextView tvLiveName,
      @NonNull AppCompatTextView tvLookNum, @NonNull AppCompatTextView tvPeopleNum,
      @NonNull AppCompatTextView tvPushTime, @NonNull AppCompatTextView tvStartTime) {
    this.rootView = rootView;
    this.ivShare = ivShare;
    this.mTitleBar = mTitleBar;
    this.tvCommentNum = tvCommentNum;
    this.tvGoWork = tvGoWork;
    this.tvLikeNum = tvLikeNum;
    this.tvLiveName = tvLiveName;
    this.tvLookNum = tvLookNum;
    this.tvPeopleNum = tvPeopleNum;
    this.tvPushTime = tvPushTime;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This inflate passes no parent and no attachment, so the returned tree is free-standing until
   * the caller adds it to a container.
   */
  @NonNull
  public static ActivityLivePushEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePushEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; parent is used only for layout parameters. A true
    // attachToParent with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_live_push_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivePushEndBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom, so a missing tvStartTime is only detected after all nine earlier
    // children were found. id then still equals R.id.tvStartTime when the block is left.
    missingId: {
      id = R.id.ivShare;
      // Assigning the generic result to a ShapeImageView variable inserts a cast. A view of
      // another type under ivShare throws ClassCastException rather than reaching the missing-view
      // error.
      ShapeImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvCommentNum;
      AppCompatTextView tvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tvGoWork;
      ShapeTextView tvGoWork = ViewBindings.findChildViewById(rootView, id);
      if (tvGoWork == null) {
        break missingId;
      }

      id = R.id.tvLikeNum;
      AppCompatTextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tvLiveName;
      AppCompatTextView tvLiveName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveName == null) {
        break missingId;
      }

      id = R.id.tvLookNum;
      AppCompatTextView tvLookNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLookNum == null) {
        break missingId;
      }

      id = R.id.tvPeopleNum;
      AppCompatTextView tvPeopleNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleNum == null) {
        break missingId;
      }

      id = R.id.tvPushTime;
      AppCompatTextView tvPushTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPushTime == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      AppCompatTextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root cast throws
      // ClassCastException if rootView is not a LinearLayout.
      return new ActivityLivePushEndBinding((LinearLayout) rootView, ivShare, mTitleBar,
          tvCommentNum, tvGoWork, tvLikeNum, tvLiveName, tvLookNum, tvPeopleNum, tvPushTime,
          tvStartTime);
    }
    // getResourceName turns the numeric id into a package:id/entry string, so the exception names
    // the missing view readably rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
