/*
 * Gives the code that shows this dialog typed references to its FrameLayout root and eight child
 * views: a close image, two ShapeTextViews named for a start and an end time, a commit
 * ShapeTextView and four text views. The inflate overloads both finish in bind, which resolves
 * every child before calling the private constructor and throws if any is absent, so the fields
 * are never null.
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

public final class DialogPhotoSomeTimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView line;

  @NonNull
  public final ShapeTextView sbEndTime;

  @NonNull
  public final ShapeTextView sbStartTime;

  @NonNull
  public final AppCompatTextView tvAddressTitle;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvPhotoCount;

  @NonNull
  public final AppCompatTextView tvPhotoUnit;

  /**
   * sbEndTime precedes sbStartTime and both are ShapeTextViews, so a reordering here or at the
   * call in bind compiles yet binds each field to the other view.
   */
  private DialogPhotoSomeTimeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatTextView line,
      @NonNull ShapeTextView sbEndTime, @NonNull ShapeTextView sbStartTime,
      @NonNull AppCompatTextView tvAddressTitle, @NonNull ShapeTextView tvCommit,
      @NonNull AppCompatTextView tvPhotoCount, @NonNull AppCompatTextView tvPhotoUnit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.line = line;
    this.sbEndTime = sbEndTime;
    this.sbStartTime = sbStartTime;
    this.tvAddressTitle = tvAddressTitle;
    this.tvCommit = tvCommit;
    this.tvPhotoCount = tvPhotoCount;
    this.tvPhotoUnit = tvPhotoUnit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoSomeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoSomeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params, and addView does the
    // attaching, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.dialog_photo_some_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoSomeTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in field order and set id first, so if both ivClose and line are absent the
    // error names ivClose; falling out of the block means one of the eight lookups returned null.
    missingId: {
      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.line;
      AppCompatTextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.sbEndTime;
      ShapeTextView sbEndTime = ViewBindings.findChildViewById(rootView, id);
      if (sbEndTime == null) {
        break missingId;
      }

      id = R.id.sbStartTime;
      ShapeTextView sbStartTime = ViewBindings.findChildViewById(rootView, id);
      if (sbStartTime == null) {
        break missingId;
      }

      // This id is in snake case while its neighbours are camel case, so renaming either style in
      // the layout means changing the matching R.id reference here.
      id = R.id.tv_address_title;
      AppCompatTextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tvPhotoCount;
      AppCompatTextView tvPhotoCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoCount == null) {
        break missingId;
      }

      id = R.id.tvPhotoUnit;
      AppCompatTextView tvPhotoUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoUnit == null) {
        break missingId;
      }

      // Throws ClassCastException if the view handed to bind is not a FrameLayout, even when every
      // child was found.
      return new DialogPhotoSomeTimeBinding((FrameLayout) rootView, ivClose, line, sbEndTime,
          sbStartTime, tvAddressTitle, tvCommit, tvPhotoCount, tvPhotoUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
