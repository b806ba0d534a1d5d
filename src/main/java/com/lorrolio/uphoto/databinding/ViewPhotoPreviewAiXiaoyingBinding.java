/*
 * Wraps the view_photo_preview_ai_xiaoying layout, whose root is a DraggableFloatLayout with no
 * bound children. bind returns a holder in which rootView and rootXiaoYingAi are the same object.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.DraggableFloatLayout;

public final class ViewPhotoPreviewAiXiaoyingBinding implements ViewBinding {

  @NonNull
  private final DraggableFloatLayout rootView;

  /**
   * This is the same instance as rootView, assigned by casting the root in bind.
   */
  @NonNull
  public final DraggableFloatLayout rootXiaoYingAi;

  private ViewPhotoPreviewAiXiaoyingBinding(@NonNull DraggableFloatLayout rootView,
      @NonNull DraggableFloatLayout rootXiaoYingAi) {
    this.rootView = rootView;
    this.rootXiaoYingAi = rootXiaoYingAi;
  }

  @Override
  @NonNull
  public DraggableFloatLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhotoPreviewAiXiaoyingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhotoPreviewAiXiaoyingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so the parent only provides layout params. attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_photo_preview_ai_xiaoying, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhotoPreviewAiXiaoyingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed, because the bound view is the root itself. A root that is not a
    // DraggableFloatLayout throws ClassCastException here, after the explicit null check above.
    DraggableFloatLayout rootXiaoYingAi = (DraggableFloatLayout) rootView;

    return new ViewPhotoPreviewAiXiaoyingBinding((DraggableFloatLayout) rootView, rootXiaoYingAi);
  }
}
