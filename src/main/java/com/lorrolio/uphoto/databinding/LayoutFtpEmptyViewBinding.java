/*
 * Wraps one inflated empty-state layout whose root is a NestedScrollView and hands out typed
 * references to its image view, LinearLayout and two text views. The inflate overloads build the
 * view tree and pass it to bind. bind looks up each child by id once and stores it in a final
 * field, so callers read the fields instead of searching the tree again. A missing child stops
 * construction with an exception that names its id.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutFtpEmptyViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * This is the same object as the root. bind takes it by cast, not by lookup, so it is never a
   * separate child view.
   */
  @NonNull
  public final NestedScrollView emptyView;

  @NonNull
  public final AppCompatImageView ivErCode;

  @NonNull
  public final LinearLayout llHelper;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvRemind;

  private LayoutFtpEmptyViewBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView emptyView, @NonNull AppCompatImageView ivErCode,
      @NonNull LinearLayout llHelper, @NonNull AppCompatTextView tvError,
      @NonNull AppCompatTextView tvRemind) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ivErCode = ivErCode;
    this.llHelper = llHelper;
    this.tvError = tvError;
    this.tvRemind = tvRemind;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFtpEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFtpEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching. The attach happens
    // below, so the inflated root is what gets bound either way.
    View root = inflater.inflate(R.layout.layout_ftp_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFtpEmptyViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails here with
      // ClassCastException rather than with the missing-view exception.
      NestedScrollView emptyView = (NestedScrollView) rootView;

      id = R.id.ivErCode;
      AppCompatImageView ivErCode = ViewBindings.findChildViewById(rootView, id);
      if (ivErCode == null) {
        break missingId;
      }

      id = R.id.llHelper;
      LinearLayout llHelper = ViewBindings.findChildViewById(rootView, id);
      if (llHelper == null) {
        break missingId;
      }

      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRemind;
      AppCompatTextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      return new LayoutFtpEmptyViewBinding((NestedScrollView) rootView, emptyView, ivErCode,
          llHelper, tvError, tvRemind);
    }
    // If ivErCode is found but llHelper is not, id was last set to R.id.llHelper, so the message
    // names llHelper and tvError is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
