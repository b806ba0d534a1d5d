/*
 * Binds layout_push_comment_view, a FrameLayout root holding a LinearLayout commentView, a
 * ClearEditText for input and a ShapeTextView send button. flComment is the root cast to
 * FrameLayout, the same object getRoot returns. bind resolves commentView, etContent and tvSend in
 * that order and throws, naming the first one missing. The inflate methods always finish through
 * bind, so they share its checks.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class LayoutPushCommentViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout commentView;

  @NonNull
  public final ClearEditText etContent;

  @NonNull
  public final FrameLayout flComment;

  @NonNull
  public final ShapeTextView tvSend;

  private LayoutPushCommentViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout commentView, @NonNull ClearEditText etContent,
      @NonNull FrameLayout flComment, @NonNull ShapeTextView tvSend) {
    this.rootView = rootView;
    this.commentView = commentView;
    this.etContent = etContent;
    this.flComment = flComment;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushCommentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushCommentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; when attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.layout_push_comment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushCommentViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup so that, after a break, the code below can report
      // exactly which view was absent.
      id = R.id.commentView;
      LinearLayout commentView = ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      id = R.id.etContent;
      // The assignment casts the found view to ClearEditText, so a view of another class with this
      // id fails with ClassCastException rather than the missing-view error.
      ClearEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      // Cast after the first two lookups, so a missing commentView or etContent is reported before
      // a wrong root type would fail here.
      FrameLayout flComment = (FrameLayout) rootView;

      id = R.id.tvSend;
      ShapeTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      return new LayoutPushCommentViewBinding((FrameLayout) rootView, commentView, etContent,
          flComment, tvSend);
    }
    // Example: without tvSend, id holds R.id.tvSend here and the message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
