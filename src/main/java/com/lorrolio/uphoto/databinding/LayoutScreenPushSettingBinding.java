/*
 * Binds the layout_screen_push_setting layout to typed fields: a "more" image and five
 * ShapeTextView controls (comment, exit, play, replay and zoom up). inflate builds the tree and
 * passes its root to bind. bind looks up ivMore, takes the root itself as pushSettingView, and
 * then looks up the five text controls.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class LayoutScreenPushSettingBinding implements ViewBinding {
  /**
   * Same object as pushSettingView, because bind passes the cast root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final LinearLayout pushSettingView;

  @NonNull
  public final ShapeTextView tvComment;

  @NonNull
  public final ShapeTextView tvExit;

  @NonNull
  public final ShapeTextView tvPlay;

  @NonNull
  public final ShapeTextView tvRePlay;

  @NonNull
  public final ShapeTextView tvZoomUp;

  private LayoutScreenPushSettingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivMore, @NonNull LinearLayout pushSettingView,
      @NonNull ShapeTextView tvComment, @NonNull ShapeTextView tvExit,
      @NonNull ShapeTextView tvPlay, @NonNull ShapeTextView tvRePlay,
      @NonNull ShapeTextView tvZoomUp) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.pushSettingView = pushSettingView;
    this.tvComment = tvComment;
    this.tvExit = tvExit;
    this.tvPlay = tvPlay;
    this.tvRePlay = tvRePlay;
    this.tvZoomUp = tvZoomUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScreenPushSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScreenPushSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; if attachToParent is true it must be non-null,
    // because it then receives addView.
    View root = inflater.inflate(R.layout.layout_screen_push_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScreenPushSettingBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the first missing view ID.
    int id;
    missingId: {
      id = R.id.ivMore;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      // The cast runs once ivMore is found but before the other lookups. A root that is not a
      // LinearLayout therefore throws ClassCastException even if a later ID is also missing.
      LinearLayout pushSettingView = (LinearLayout) rootView;

      id = R.id.tvComment;
      // The variable type needs the found view to be a ShapeTextView; a plain TextView with this
      // ID would fail the implicit cast.
      ShapeTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvExit;
      ShapeTextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tvPlay;
      ShapeTextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tvRePlay;
      ShapeTextView tvRePlay = ViewBindings.findChildViewById(rootView, id);
      if (tvRePlay == null) {
        break missingId;
      }

      id = R.id.tvZoomUp;
      ShapeTextView tvZoomUp = ViewBindings.findChildViewById(rootView, id);
      if (tvZoomUp == null) {
        break missingId;
      }

      return new LayoutScreenPushSettingBinding((LinearLayout) rootView, ivMore, pushSettingView,
          tvComment, tvExit, tvPlay, tvRePlay, tvZoomUp);
    }
    // Example: if only tvRePlay is missing, id holds R.id.tvRePlay, and the message names it in
    // package:id/tvRePlay form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
