/*
 * Inflates the view_photo_preview_ai_assistant layout, whose root is a DraggableFloatLayout. It
 * binds four children: two image buttons, a main image view and a FrameLayout menu. bind looks
 * them up in a fixed order and stops at the first one missing, throwing a NullPointerException
 * with its resource name. The root is exposed a second time as rootAiAssistant, so getRoot and
 * that field return the same object.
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
import com.lorrolio.uphoto.ui.view.DraggableFloatLayout;

public final class ViewPhotoPreviewAiAssistantBinding implements ViewBinding {

  @NonNull
  private final DraggableFloatLayout rootView;

  @NonNull
  public final AppCompatImageView btnAiPhotoEdit;

  @NonNull
  public final AppCompatImageView btnAiPhotoPick;

  @NonNull
  public final AppCompatImageView flAiAssistantMain;

  @NonNull
  public final FrameLayout llAiAssistantMenu;

  /**
   * This field refers to the same object as rootView. bind sets it by casting the root, not by a
   * child lookup.
   */
  @NonNull
  public final DraggableFloatLayout rootAiAssistant;

  private ViewPhotoPreviewAiAssistantBinding(@NonNull DraggableFloatLayout rootView,
      @NonNull AppCompatImageView btnAiPhotoEdit, @NonNull AppCompatImageView btnAiPhotoPick,
      @NonNull AppCompatImageView flAiAssistantMain, @NonNull FrameLayout llAiAssistantMenu,
      @NonNull DraggableFloatLayout rootAiAssistant) {
    this.rootView = rootView;
    this.btnAiPhotoEdit = btnAiPhotoEdit;
    this.btnAiPhotoPick = btnAiPhotoPick;
    this.flAiAssistantMain = flAiAssistantMain;
    this.llAiAssistantMenu = llAiAssistantMenu;
    this.rootAiAssistant = rootAiAssistant;
  }

  @Override
  @NonNull
  public DraggableFloatLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhotoPreviewAiAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhotoPreviewAiAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params, since the view is inflated unattached. Passing
    // attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.view_photo_preview_ai_assistant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhotoPreviewAiAssistantBinding bind(@NonNull View rootView) {
    int id;
    // The order of these checks decides which id is reported. If both btnAiPhotoPick and
    // llAiAssistantMenu are missing, the message names btnAiPhotoPick, because id holds the value
    // set just before the break.
    missingId: {
      id = R.id.btnAiPhotoEdit;
      AppCompatImageView btnAiPhotoEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnAiPhotoEdit == null) {
        break missingId;
      }

      id = R.id.btnAiPhotoPick;
      AppCompatImageView btnAiPhotoPick = ViewBindings.findChildViewById(rootView, id);
      if (btnAiPhotoPick == null) {
        break missingId;
      }

      id = R.id.flAiAssistantMain;
      AppCompatImageView flAiAssistantMain = ViewBindings.findChildViewById(rootView, id);
      if (flAiAssistantMain == null) {
        break missingId;
      }

      id = R.id.llAiAssistantMenu;
      FrameLayout llAiAssistantMenu = ViewBindings.findChildViewById(rootView, id);
      if (llAiAssistantMenu == null) {
        break missingId;
      }

      // findChildViewById searches only under the root's children, so it cannot return the root
      // itself. The root-level field is therefore taken by casting rootView directly.
      DraggableFloatLayout rootAiAssistant = (DraggableFloatLayout) rootView;

      return new ViewPhotoPreviewAiAssistantBinding((DraggableFloatLayout) rootView,
          btnAiPhotoEdit, btnAiPhotoPick, flAiAssistantMain, llAiAssistantMenu, rootAiAssistant);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
