/*
 * Holds typed references to the activity_wxenter layout: a FrameLayout root and two SmartTextView
 * children. inflate turns the layout into views and hands the root to bind, which finds both
 * children and only then builds the object; a missing child ends in a NullPointerException that
 * names it.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SmartTextView;

public final class ActivityWxenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartTextView tvWaitLab;

  @NonNull
  public final SmartTextView tvWaitMessage;

  private ActivityWxenterBinding(@NonNull FrameLayout rootView, @NonNull SmartTextView tvWaitLab,
      @NonNull SmartTextView tvWaitMessage) {
    this.rootView = rootView;
    this.tvWaitLab = tvWaitLab;
    this.tvWaitMessage = tvWaitMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWxenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWxenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself; addView does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wxenter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWxenterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The resource ids use underscores while the fields are camel-cased, so a missing view is
      // reported as tv_wait_lab, not tvWaitLab.
      id = R.id.tv_wait_lab;
      SmartTextView tvWaitLab = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitLab == null) {
        break missingId;
      }

      id = R.id.tv_wait_message;
      SmartTextView tvWaitMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a FrameLayout.
      return new ActivityWxenterBinding((FrameLayout) rootView, tvWaitLab, tvWaitMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
