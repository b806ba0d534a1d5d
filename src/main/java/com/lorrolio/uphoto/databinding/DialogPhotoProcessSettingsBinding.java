/*
 * Gives the code that shows this dialog typed references to the views of its inflated layout. Both
 * inflate methods end in bind, and a view inflated elsewhere can go to bind directly. bind finds
 * every required child before the private constructor runs, so a built instance never has a null
 * field; if a child is missing it throws instead.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class DialogPhotoProcessSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by casting the root rather than by a child lookup, so it can
   * never be reported missing.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final SwitchButton sbAiEdit;

  @NonNull
  public final SwitchButton sbAiSelect;

  @NonNull
  public final AppCompatTextView tvAiSelect;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvEditParamsHelp;

  /**
   * Arguments are positional and sbAiEdit and sbAiSelect share a type, so swapping them here or in
   * bind would still compile while crossing the two switches.
   */
  private DialogPhotoProcessSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull SwitchButton sbAiEdit, @NonNull SwitchButton sbAiSelect,
      @NonNull AppCompatTextView tvAiSelect, @NonNull ShapeTextView tvCommit,
      @NonNull AppCompatTextView tvEditParamsHelp) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.sbAiEdit = sbAiEdit;
    this.sbAiSelect = sbAiSelect;
    this.tvAiSelect = tvAiSelect;
    this.tvCommit = tvCommit;
    this.tvEditParamsHelp = tvEditParamsHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoProcessSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoProcessSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; a given parent only lets the inflater build layout params of its
    // type, and attaching is done by the addView below, which throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_photo_process_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoProcessSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each step sets id before its lookup and breaks out on null, so the code after this block
    // names the first missing view in this order; the return is reached only when all six were
    // found.
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.sbAiEdit;
      SwitchButton sbAiEdit = ViewBindings.findChildViewById(rootView, id);
      if (sbAiEdit == null) {
        break missingId;
      }

      id = R.id.sbAiSelect;
      SwitchButton sbAiSelect = ViewBindings.findChildViewById(rootView, id);
      if (sbAiSelect == null) {
        break missingId;
      }

      id = R.id.tv_ai_select;
      AppCompatTextView tvAiSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSelect == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tvEditParamsHelp;
      AppCompatTextView tvEditParamsHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvEditParamsHelp == null) {
        break missingId;
      }

      return new DialogPhotoProcessSettingsBinding((LinearLayout) rootView,
          immersiveDialogRootView, ivClose, sbAiEdit, sbAiSelect, tvAiSelect, tvCommit,
          tvEditParamsHelp);
    }
    // getResourceName gives the package:type/entry form, so a missing close icon yields a message
    // ending in id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
