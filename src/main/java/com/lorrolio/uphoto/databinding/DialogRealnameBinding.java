/*
 * Binds the real-name dialog layout, a FrameLayout root holding a shape-styled button and an image
 * view, to typed fields. inflate builds the tree from R.layout.dialog_realname and passes its root
 * to bind, which looks up both children and throws naming the first one missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeButton;
import com.lorrolio.uphoto.R;

public final class DialogRealnameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeButton btnRealName;

  @NonNull
  public final ImageView ivClose;

  private DialogRealnameBinding(@NonNull FrameLayout rootView, @NonNull ShapeButton btnRealName,
      @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.btnRealName = btnRealName;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRealnameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRealnameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the root is returned, not the parent. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_realname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRealnameBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the missing view; if both are absent,
    // btnRealName is the one reported.
    int id;
    missingId: {
      // This resource ID uses a camel-case name, R.id.btnRealName, unlike the underscore IDs in
      // the same layout.
      id = R.id.btnRealName;
      ShapeButton btnRealName = ViewBindings.findChildViewById(rootView, id);
      if (btnRealName == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new DialogRealnameBinding((FrameLayout) rootView, btnRealName, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
