/*
 * Binds the dialog_comment_two_button layout, whose root is a FrameLayout holding two shape
 * buttons, a close image, a Space and a content text view. inflate builds the layout and passes
 * the root to bind. bind resolves five ids in order and throws a NullPointerException with the
 * resource name of the first one missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeButton;
import com.lorrolio.uphoto.R;

public final class DialogCommentTwoButtonBinding implements ViewBinding {
  /**
   * A FrameLayout here, so getRoot returns a FrameLayout and bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeButton btnLeft;

  @NonNull
  public final ShapeButton btnRight;

  @NonNull
  public final ImageView ivClose;

  /**
   * Space draws nothing, so this view only takes part in layout.
   */
  @NonNull
  public final Space mSpace;

  @NonNull
  public final AppCompatTextView tvContent;

  private DialogCommentTwoButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeButton btnLeft, @NonNull ShapeButton btnRight, @NonNull ImageView ivClose,
      @NonNull Space mSpace, @NonNull AppCompatTextView tvContent) {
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
  public static DialogCommentTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation, so the result is the layout root; attaching happens
    // afterwards when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_comment_two_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentTwoButtonBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which is reported below.
    int id;
    // The order is left button, right button, close, space, content; the first null in this order
    // is the one reported.
    missingId: {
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
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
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

      // The cast to FrameLayout succeeds only if the root is one; otherwise ClassCastException is
      // thrown after all five lookups pass.
      return new DialogCommentTwoButtonBinding((FrameLayout) rootView, btnLeft, btnRight, ivClose,
          mSpace, tvContent);
    }
    // For example, when mSpace is absent, id is R.id.mSpace and the message is "Missing required
    // view with ID: " followed by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
