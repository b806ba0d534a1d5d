/*
 * Wraps the camera error layout's close icon and four text views, which sit under a LinearLayout
 * root, in typed final fields. Callers get an instance from inflate, which inflates the layout and
 * delegates to bind, or by calling bind on a root they already have. bind resolves the five views
 * one at a time in a fixed order and stops at the first one that is absent. It then throws a
 * NullPointerException naming that view's resource.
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

public final class ActivityCameraErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imClose;

  @NonNull
  public final AppCompatTextView tvCameraAdapter;

  @NonNull
  public final AppCompatTextView tvCameraConnectQuestion;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Only bind calls this, and only after every argument has been found under the root.
   */
  private ActivityCameraErrorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imClose, @NonNull AppCompatTextView tvCameraAdapter,
      @NonNull AppCompatTextView tvCameraConnectQuestion, @NonNull AppCompatTextView tvError,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.imClose = imClose;
    this.tvCameraAdapter = tvCameraAdapter;
    this.tvCameraConnectQuestion = tvCameraConnectQuestion;
    this.tvError = tvError;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's own layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params since attach is false here; the explicit
    // addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraErrorBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Order affects only the error. If both tvError and tvTitle were absent, the break happens at
    // tvError, so only that id is reported.
    missingId: {
      id = R.id.imClose;
      AppCompatImageView imClose = ViewBindings.findChildViewById(rootView, id);
      if (imClose == null) {
        break missingId;
      }

      id = R.id.tv_camera_adapter;
      AppCompatTextView tvCameraAdapter = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraAdapter == null) {
        break missingId;
      }

      id = R.id.tv_camera_connect_question;
      AppCompatTextView tvCameraConnectQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraConnectQuestion == null) {
        break missingId;
      }

      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // ClassCastException results if rootView is not a LinearLayout.
      return new ActivityCameraErrorBinding((LinearLayout) rootView, imClose, tvCameraAdapter,
          tvCameraConnectQuestion, tvError, tvTitle);
    }
    // getResourceName returns the full name, with package, type and entry. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
