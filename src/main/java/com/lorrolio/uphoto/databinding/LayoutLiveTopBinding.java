/*
 * Binds a top bar with a RelativeLayout root, an image view, four AppCompatTextViews and a
 * ShapeTextView. bind walks the children in a fixed order and writes each id into a shared local
 * before its lookup. It then either builds the binding with all seven references or throws, naming
 * the first one that is absent. The inflate overloads only create the tree and delegate to bind.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class LayoutLiveTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivLivePhoto;

  /**
   * This refers to the root itself. bind assigns it by cast, so topView and getRoot return the
   * same instance.
   */
  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final AppCompatTextView tvLiveState;

  @NonNull
  public final AppCompatTextView tvLiveTime;

  @NonNull
  public final AppCompatTextView tvLiveTitle;

  @NonNull
  public final AppCompatTextView tvLiveType;

  @NonNull
  public final ShapeTextView tvTop;

  private LayoutLiveTopBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivLivePhoto, @NonNull RelativeLayout topView,
      @NonNull AppCompatTextView tvLiveState, @NonNull AppCompatTextView tvLiveTime,
      @NonNull AppCompatTextView tvLiveTitle, @NonNull AppCompatTextView tvLiveType,
      @NonNull ShapeTextView tvTop) {
    this.rootView = rootView;
    this.ivLivePhoto = ivLivePhoto;
    this.topView = topView;
    this.tvLiveState = tvLiveState;
    this.tvLiveTime = tvLiveTime;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiveType = tvLiveType;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used here only for layout parameters. Attaching is left to the
    // check below.
    View root = inflater.inflate(R.layout.layout_live_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveTopBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivLivePhoto;
      AppCompatImageView ivLivePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivLivePhoto == null) {
        break missingId;
      }

      // topView needs no lookup because it is the root, so it has no id of its own and cannot
      // trigger the missing-view path.
      RelativeLayout topView = (RelativeLayout) rootView;

      id = R.id.tv_live_state;
      AppCompatTextView tvLiveState = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tv_live_time;
      AppCompatTextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      AppCompatTextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      AppCompatTextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      id = R.id.tv_top;
      // findChildViewById takes its return type from this declaration. A view with this id but of
      // another class fails with ClassCastException, not with a null.
      ShapeTextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      return new LayoutLiveTopBinding((RelativeLayout) rootView, ivLivePhoto, topView, tvLiveState, tvLiveTime, tvLiveTitle, tvLiveType, tvTop);
    }
    // For example, if tv_live_time is absent, id was last set to R.id.tv_live_time, so the message
    // ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
