/*
 * Wraps the activity_url_compose_download layout, whose root is a FrameLayout, and four child
 * views looked up from it. Callers get an instance from inflate, which inflates the layout and
 * calls bind, or from bind on an existing view. bind fetches ivClose, progressBar, tvRetry and
 * tvStatus in order and throws when the first absent one is reached, so an instance never holds a
 * null view.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class ActivityUrlComposeDownloadBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, matching the cast bind performs.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvStatus;

  private ActivityUrlComposeDownloadBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivClose, @NonNull ProgressBar progressBar, @NonNull TextView tvRetry,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.progressBar = progressBar;
    this.tvRetry = tvRetry;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUrlComposeDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root keeps no layout params from any container until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUrlComposeDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the inflater return the FrameLayout root itself, and attachment
    // is then done by hand below.
    View root = inflater.inflate(R.layout.activity_url_compose_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUrlComposeDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break anywhere in this block lands on the throw after it; only a full set of lookups
    // reaches the return.
    missingId: {
      id = R.id.ivClose;
      // findChildViewById is generic, so assigning to ImageView casts the result. A view of
      // another class under this id throws ClassCastException instead of breaking.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // tvRetry and tvStatus are plain TextView, so any TextView subclass under these ids is
      // accepted.
      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Requires a FrameLayout root; any other type throws ClassCastException.
      return new ActivityUrlComposeDownloadBinding((FrameLayout) rootView, ivClose, progressBar,
          tvRetry, tvStatus);
    }
    // id still holds the id whose lookup returned null, and getResourceName makes it readable in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
