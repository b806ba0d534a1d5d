/*
 * Binds the layout_screen_push_info layout to typed fields: a network icon and text, an FPS text,
 * a push-time text, a collapse text and two LinearLayout containers. inflate builds the tree and
 * passes its root to bind. bind finds all seven fields among the root's descendants, with none
 * taken from the root itself. It keeps the root LinearLayout separately for getRoot.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutScreenPushInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because findChildViewById never matches the root itself, this object
   * differs from both pushInfoView and pushInfoDetailsView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivNetwork;

  @NonNull
  public final LinearLayout pushInfoDetailsView;

  @NonNull
  public final LinearLayout pushInfoView;

  @NonNull
  public final AppCompatTextView tvCollapse;

  @NonNull
  public final AppCompatTextView tvFPS;

  @NonNull
  public final AppCompatTextView tvNetwork;

  @NonNull
  public final AppCompatTextView tvPushTime;

  private LayoutScreenPushInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivNetwork, @NonNull LinearLayout pushInfoDetailsView,
      @NonNull LinearLayout pushInfoView, @NonNull AppCompatTextView tvCollapse,
      @NonNull AppCompatTextView tvFPS, @NonNull AppCompatTextView tvNetwork,
      @NonNull AppCompatTextView tvPushTime) {
    this.rootView = rootView;
    this.ivNetwork = ivNetwork;
    this.pushInfoDetailsView = pushInfoDetailsView;
    this.pushInfoView = pushInfoView;
    this.tvCollapse = tvCollapse;
    this.tvFPS = tvFPS;
    this.tvNetwork = tvNetwork;
    this.tvPushTime = tvPushTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScreenPushInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached until the caller adds getRoot() to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScreenPushInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only shapes the root's layout params. Actual attaching is
    // done below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_screen_push_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScreenPushInfoBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the first missing view ID.
    int id;
    missingId: {
      id = R.id.ivNetwork;
      // The lookups follow a fixed order. Example: with both tvFPS and tvPushTime absent, the
      // break happens at R.id.tvFPS, and only that ID is reported.
      AppCompatImageView ivNetwork = ViewBindings.findChildViewById(rootView, id);
      if (ivNetwork == null) {
        break missingId;
      }

      id = R.id.pushInfoDetailsView;
      LinearLayout pushInfoDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (pushInfoDetailsView == null) {
        break missingId;
      }

      id = R.id.pushInfoView;
      LinearLayout pushInfoView = ViewBindings.findChildViewById(rootView, id);
      if (pushInfoView == null) {
        break missingId;
      }

      id = R.id.tvCollapse;
      AppCompatTextView tvCollapse = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapse == null) {
        break missingId;
      }

      id = R.id.tvFPS;
      AppCompatTextView tvFPS = ViewBindings.findChildViewById(rootView, id);
      if (tvFPS == null) {
        break missingId;
      }

      id = R.id.tvNetwork;
      AppCompatTextView tvNetwork = ViewBindings.findChildViewById(rootView, id);
      if (tvNetwork == null) {
        break missingId;
      }

      id = R.id.tvPushTime;
      AppCompatTextView tvPushTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPushTime == null) {
        break missingId;
      }

      // The cast to LinearLayout runs last, so a root of another type passes every lookup and then
      // fails with ClassCastException.
      return new LayoutScreenPushInfoBinding((LinearLayout) rootView, ivNetwork,
          pushInfoDetailsView, pushInfoView, tvCollapse, tvFPS, tvNetwork, tvPushTime);
    }
    // getResourceName resolves the failing ID to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
