/*
 * Holds typed references to the views of the dialog_ai_material_album layout, so callers use
 * fields instead of looking views up by id. Either inflate overload builds the layout and hands
 * its root to bind, or a caller calls bind on a root it already has. bind finds each required
 * child by id and builds an instance only when every one is present; otherwise it throws. All
 * fields are final and set once in the private constructor, so a binding always refers to the
 * views of one root.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;
import com.lorrolio.uphoto.ui.view.SimpleLayout;

public final class DialogAiMaterialAlbumBinding implements ViewBinding {
  /**
   * The root LinearLayout returned by getRoot; bind also sets immersiveDialogRootView to this same
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btnConfirm;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final SimpleLayout mSimpleLayout;

  @NonNull
  public final RecyclerView rvAlbum;

  @NonNull
  public final ShapeTextView tvSkip;

  private DialogAiMaterialAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnConfirm, @NonNull ClearEditText etSearch,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull SimpleLayout mSimpleLayout, @NonNull RecyclerView rvAlbum,
      @NonNull ShapeTextView tvSkip) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etSearch = etSearch;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.mSimpleLayout = mSimpleLayout;
    this.rvAlbum = rvAlbum;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiMaterialAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiMaterialAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout params and inflate returns
    // the layout root; with attach true LayoutInflater would return the parent, and bind would
    // search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_ai_material_album, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiMaterialAlbumBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      ShapeTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // No lookup is made here: the root itself serves as immersiveDialogRootView, and the cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mSimpleLayout;
      SimpleLayout mSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSimpleLayout == null) {
        break missingId;
      }

      id = R.id.rvAlbum;
      RecyclerView rvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (rvAlbum == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      ShapeTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      return new DialogAiMaterialAlbumBinding((LinearLayout) rootView, btnConfirm, etSearch,
          immersiveDialogRootView, ivClose, mSimpleLayout, rvAlbum, tvSkip);
    }
    // Reached only through a break, with id holding the first lookup that returned null. For
    // example, if btnConfirm is found but etSearch is not, the message ends with the resource name
    // of R.id.etSearch in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
