/*
 * Wraps the layout layout_otg_empty_view, whose root is a NestedScrollView, and exposes its image
 * view and five text views as final fields. The two inflate methods create the view tree and both
 * end in bind, or a caller can pass an already inflated root straight to bind. bind casts the
 * root, then looks up each child by id in a fixed order. It either returns a fully filled binding
 * or throws, so a returned object never holds a null view. The rootView and emptyView fields refer
 * to the same view object.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutOtgEmptyViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Not found by id: bind fills it by casting the root, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final NestedScrollView emptyView;

  @NonNull
  public final AppCompatImageView ivErCode;

  @NonNull
  public final AppCompatTextView tvDes01;

  @NonNull
  public final AppCompatTextView tvImage02;

  @NonNull
  public final AppCompatTextView tvImage03;

  @NonNull
  public final AppCompatTextView tvRemind;

  @NonNull
  public final AppCompatTextView tvVideo02;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutOtgEmptyViewBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView emptyView, @NonNull AppCompatImageView ivErCode,
      @NonNull AppCompatTextView tvDes01, @NonNull AppCompatTextView tvImage02,
      @NonNull AppCompatTextView tvImage03, @NonNull AppCompatTextView tvRemind,
      @NonNull AppCompatTextView tvVideo02) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ivErCode = ivErCode;
    this.tvDes01 = tvDes01;
    this.tvImage02 = tvImage02;
    this.tvImage03 = tvImage03;
    this.tvRemind = tvRemind;
    this.tvVideo02 = tvVideo02;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOtgEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOtgEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root while parent
    // still supplies layout params; attaching is done by hand below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_otg_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOtgEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that was not
    // found; the block ends in a return, so the code after it runs only on failure.
    missingId: {
      // Cast before any lookup, so a root of another type fails here with ClassCastException
      // rather than with the missing-view error.
      NestedScrollView emptyView = (NestedScrollView) rootView;

      id = R.id.ivErCode;
      AppCompatImageView ivErCode = ViewBindings.findChildViewById(rootView, id);
      if (ivErCode == null) {
        break missingId;
      }

      id = R.id.tvDes01;
      AppCompatTextView tvDes01 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes01 == null) {
        break missingId;
      }

      id = R.id.tvImage02;
      AppCompatTextView tvImage02 = ViewBindings.findChildViewById(rootView, id);
      if (tvImage02 == null) {
        break missingId;
      }

      id = R.id.tvImage03;
      AppCompatTextView tvImage03 = ViewBindings.findChildViewById(rootView, id);
      if (tvImage03 == null) {
        break missingId;
      }

      id = R.id.tvRemind;
      AppCompatTextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      id = R.id.tvVideo02;
      AppCompatTextView tvVideo02 = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo02 == null) {
        break missingId;
      }

      return new LayoutOtgEmptyViewBinding((NestedScrollView) rootView, emptyView, ivErCode,
          tvDes01, tvImage02, tvImage03, tvRemind, tvVideo02);
    }
    // Example: if tvImage03 is absent, id still holds R.id.tvImage03 at the break, so the message
    // ends with that id's full resource name, ending in id/tvImage03.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
