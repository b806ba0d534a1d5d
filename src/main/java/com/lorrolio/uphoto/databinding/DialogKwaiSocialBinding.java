/*
 * Binds the dialog_kwai_social layout to public final fields. Its LinearLayout root holds a
 * FrameLayout close area, a ClearEditText title, a cover image, a count text and a submit
 * TextView. inflate creates the tree, and bind checks the five children one after another. It
 * either returns a binding whose fields are all non-null or throws NullPointerException with the
 * resource name of the first child not found.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class DialogKwaiSocialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeView;

  @NonNull
  public final ClearEditText etTitle;

  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final AppCompatTextView tvEditNum;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Private, so the five non-null fields are set only through bind.
   */
  private DialogKwaiSocialBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeView, @NonNull ClearEditText etTitle,
      @NonNull AppCompatImageView ivCover, @NonNull AppCompatTextView tvEditNum,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.etTitle = etTitle;
    this.ivCover = ivCover;
    this.tvEditNum = tvEditNum;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKwaiSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKwaiSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating directly into the parent would return the parent instead of this layout's root, so
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_kwai_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKwaiSocialBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup overwrites id before testing its result, so the break leaves id naming the
      // child that failed. For example, with closeView and etTitle present but ivCover absent, the
      // message names ivCover.
      id = R.id.closeView;
      FrameLayout closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.etTitle;
      ClearEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivCover;
      AppCompatImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvEditNum;
      AppCompatTextView tvEditNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEditNum == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      // tvSubmit is typed as a plain TextView, so a view of any TextView subclass under that id is
      // accepted.
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogKwaiSocialBinding((LinearLayout) rootView, closeView, etTitle, ivCover,
          tvEditNum, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
