/*
 * Gives typed access to the dialog_yhq layout: three AppCompatImageView children (iv_close,
 * iv_yhq, iv_yhq_btn) under a FrameLayout root. inflate creates the tree and passes the root to
 * bind, which resolves each child by id in a fixed order. bind then stores the children in public
 * final fields, so callers set listeners or images through the holder. A missing child stops bind
 * with a NullPointerException that names the id instead of returning a partly filled holder.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogYhqBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivYhq;

  @NonNull
  public final AppCompatImageView ivYhqBtn;

  private DialogYhqBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivYhq, @NonNull AppCompatImageView ivYhqBtn) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivYhq = ivYhq;
    this.ivYhqBtn = ivYhqBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogYhqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYhqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the parent's layout params on the root. Only when
    // attachToParent is true is the root added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_yhq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYhqBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id is set before each lookup. If iv_close is found but iv_yhq is not, the break leaves
    // id at R.id.iv_yhq and that name goes into the exception.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_yhq;
      AppCompatImageView ivYhq = ViewBindings.findChildViewById(rootView, id);
      if (ivYhq == null) {
        break missingId;
      }

      id = R.id.iv_yhq_btn;
      AppCompatImageView ivYhqBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivYhqBtn == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. A non-FrameLayout root throws
      // ClassCastException on this cast.
      return new DialogYhqBinding((FrameLayout) rootView, ivClose, ivYhq, ivYhqBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
