/*
 * Gives typed access to the views of the dialog_comment_two_button_v2 layout under a FrameLayout
 * root. Both inflate overloads build the tree and pass it to bind. bind looks up each required
 * child by id in a fixed order and throws on the first one absent. Only when all five children are
 * found does it construct the holder, whose final fields keep those views.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeButton;
import com.lorrolio.uphoto.R;

public final class DialogCommentTwoButtonV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeButton btnLeft;

  @NonNull
  public final ShapeButton btnRight;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final Space mSpace;

  @NonNull
  public final AppCompatTextView tvContent;

  private DialogCommentTwoButtonV2Binding(@NonNull FrameLayout rootView,
      @NonNull ShapeButton btnLeft, @NonNull ShapeButton btnRight,
      @NonNull AppCompatImageView ivClose, @NonNull Space mSpace,
      @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.ivClose = ivClose;
    this.mSpace = mSpace;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentTwoButtonV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentTwoButtonV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout params here, and attaching is a separate step.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_comment_two_button_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentTwoButtonV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If btn_left exists but btn_right does not, id still holds R.id.btn_right at the break. The
      // message then names btn_right alone, even if later views are missing too.
      id = R.id.btn_left;
      ShapeButton btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      ShapeButton btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mSpace;
      Space mSpace = ViewBindings.findChildViewById(rootView, id);
      if (mSpace == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other root class fails here with
      // ClassCastException.
      return new DialogCommentTwoButtonV2Binding((FrameLayout) rootView, btnLeft, btnRight, ivClose,
          mSpace, tvContent);
    }
    // Turns the int id into its full resource name, in package:id/entry form, so the error names
    // the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
