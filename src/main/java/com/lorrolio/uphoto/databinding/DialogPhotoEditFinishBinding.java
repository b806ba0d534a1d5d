/*
 * Wraps the dialog_photo_edit_finish layout in typed references to its LinearLayout root and seven
 * child views: two LinearLayout rows and five AppCompatTextViews. inflate builds the view tree and
 * hands it to bind, which finds each child by id in declaration order and throws a
 * NullPointerException naming the first id that has no match. Callers reach the children through
 * the public final fields and the root through getRoot.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogPhotoEditFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llItemSaveOnly;

  @NonNull
  public final LinearLayout llItemSavePublish;

  @NonNull
  public final AppCompatTextView tvContinueEdit;

  @NonNull
  public final AppCompatTextView tvItemSaveOnlyDesc;

  @NonNull
  public final AppCompatTextView tvItemSaveOnlyTitle;

  @NonNull
  public final AppCompatTextView tvItemSavePublishDesc;

  @NonNull
  public final AppCompatTextView tvItemSavePublishTitle;

  /**
   * Private and unchecked: only bind calls it, after confirming that every argument is non-null.
   */
  private DialogPhotoEditFinishBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemSaveOnly, @NonNull LinearLayout llItemSavePublish,
      @NonNull AppCompatTextView tvContinueEdit, @NonNull AppCompatTextView tvItemSaveOnlyDesc,
      @NonNull AppCompatTextView tvItemSaveOnlyTitle,
      @NonNull AppCompatTextView tvItemSavePublishDesc,
      @NonNull AppCompatTextView tvItemSavePublishTitle) {
    this.rootView = rootView;
    this.llItemSaveOnly = llItemSaveOnly;
    this.llItemSavePublish = llItemSavePublish;
    this.tvContinueEdit = tvContinueEdit;
    this.tvItemSaveOnlyDesc = tvItemSaveOnlyDesc;
    this.tvItemSaveOnlyTitle = tvItemSaveOnlyTitle;
    this.tvItemSavePublishDesc = tvItemSavePublishDesc;
    this.tvItemSavePublishTitle = tvItemSavePublishTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoEditFinishBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root comes back unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoEditFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the returned view is the layout root, which bind expects. When
    // attaching is requested, the addView below does it after the parent has supplied the root's
    // layout params.
    View root = inflater.inflate(R.layout.dialog_photo_edit_finish, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise a NullPointerException
      // is thrown before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoEditFinishBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.llItemSaveOnly;
      // A child found under this id but of a class not assignable to LinearLayout throws
      // ClassCastException here instead of breaking out.
      LinearLayout llItemSaveOnly = ViewBindings.findChildViewById(rootView, id);
      if (llItemSaveOnly == null) {
        break missingId;
      }

      id = R.id.llItemSavePublish;
      LinearLayout llItemSavePublish = ViewBindings.findChildViewById(rootView, id);
      if (llItemSavePublish == null) {
        break missingId;
      }

      id = R.id.tvContinueEdit;
      AppCompatTextView tvContinueEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueEdit == null) {
        break missingId;
      }

      // Each title and description view is looked up on its own, so the absence of any one of
      // these ids is enough to fail the whole bind.
      id = R.id.tvItemSaveOnlyDesc;
      AppCompatTextView tvItemSaveOnlyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSaveOnlyDesc == null) {
        break missingId;
      }

      id = R.id.tvItemSaveOnlyTitle;
      AppCompatTextView tvItemSaveOnlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSaveOnlyTitle == null) {
        break missingId;
      }

      id = R.id.tvItemSavePublishDesc;
      AppCompatTextView tvItemSavePublishDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSavePublishDesc == null) {
        break missingId;
      }

      id = R.id.tvItemSavePublishTitle;
      AppCompatTextView tvItemSavePublishTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSavePublishTitle == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout; otherwise
      // ClassCastException is thrown, and only after all seven lookups pass.
      return new DialogPhotoEditFinishBinding((LinearLayout) rootView, llItemSaveOnly,
          llItemSavePublish, tvContinueEdit, tvItemSaveOnlyDesc, tvItemSaveOnlyTitle,
          tvItemSavePublishDesc, tvItemSavePublishTitle);
    }
    // Reached only through a break, so id names the first missing view, e.g. "Missing required
    // view with ID: com.lorrolio.uphoto:id/tvContinueEdit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
