/*
 * Binds the dialog_auto_clean_cache layout, which has three option rows named 24, 72 and Never,
 * each paired with a check image, plus a close icon. inflate creates the tree and delegates to
 * bind. bind resolves all seven children by id in declaration order and returns a binding only if
 * every lookup succeeds; otherwise it throws, naming the first missing id. The binding only holds
 * references and changes no view state, so which check image shows is left to callers.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogAutoCleanCacheBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Paired by name with llOption24; the binding itself changes neither the row nor this image.
   */
  @NonNull
  public final AppCompatImageView ivCheck24;

  @NonNull
  public final AppCompatImageView ivCheck72;

  @NonNull
  public final AppCompatImageView ivCheckNever;

  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * The option rows are LinearLayouts like the root, but they come from the id lookups in bind,
   * not from the root itself.
   */
  @NonNull
  public final LinearLayout llOption24;

  @NonNull
  public final LinearLayout llOption72;

  @NonNull
  public final LinearLayout llOptionNever;

  private DialogAutoCleanCacheBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivCheck24, @NonNull AppCompatImageView ivCheck72,
      @NonNull AppCompatImageView ivCheckNever, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llOption24, @NonNull LinearLayout llOption72,
      @NonNull LinearLayout llOptionNever) {
    this.rootView = rootView;
    this.ivCheck24 = ivCheck24;
    this.ivCheck72 = ivCheck72;
    this.ivCheckNever = ivCheckNever;
    this.ivClose = ivClose;
    this.llOption24 = llOption24;
    this.llOption72 = llOption72;
    this.llOptionNever = llOptionNever;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAutoCleanCacheBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attachToParent false, so the root
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutoCleanCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the returned view is the layout root; with true, LayoutInflater
    // would return the parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_auto_clean_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutoCleanCacheBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which is reported below.
    int id;
    // With seven lookups, the order only affects the message: if ivCheck72 and llOptionNever are
    // both missing, ivCheck72 is named because it is checked first.
    missingId: {
      id = R.id.ivCheck24;
      AppCompatImageView ivCheck24 = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck24 == null) {
        break missingId;
      }

      id = R.id.ivCheck72;
      AppCompatImageView ivCheck72 = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck72 == null) {
        break missingId;
      }

      id = R.id.ivCheckNever;
      AppCompatImageView ivCheckNever = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckNever == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llOption24;
      LinearLayout llOption24 = ViewBindings.findChildViewById(rootView, id);
      if (llOption24 == null) {
        break missingId;
      }

      id = R.id.llOption72;
      LinearLayout llOption72 = ViewBindings.findChildViewById(rootView, id);
      if (llOption72 == null) {
        break missingId;
      }

      id = R.id.llOptionNever;
      LinearLayout llOptionNever = ViewBindings.findChildViewById(rootView, id);
      if (llOptionNever == null) {
        break missingId;
      }

      return new DialogAutoCleanCacheBinding((LinearLayout) rootView, ivCheck24, ivCheck72,
          ivCheckNever, ivClose, llOption24, llOption72, llOptionNever);
    }
    // Resource name of the failed id; for R.id.llOption72, for example, the message ends with the
    // package name followed by ":id/llOption72".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
