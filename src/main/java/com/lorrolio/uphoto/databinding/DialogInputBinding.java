/*
 * Binds the dialog_input layout, whose root is itself a ClearEditText, so the root and the
 * tvInputMessage field are the same view. bind only checks the root for null and casts it, because
 * there are no children to look up.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class DialogInputBinding implements ViewBinding {
  @NonNull
  private final ClearEditText rootView;

  @NonNull
  public final ClearEditText tvInputMessage;

  private DialogInputBinding(@NonNull ClearEditText rootView,
      @NonNull ClearEditText tvInputMessage) {
    this.rootView = rootView;
    this.tvInputMessage = tvInputMessage;
  }

  @Override
  @NonNull
  public ClearEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputBinding bind(@NonNull View rootView) {
    // Annotations are not enforced at runtime; without this check a null root would pass the cast
    // without error and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ClearEditText tvInputMessage = (ClearEditText) rootView;
    return new DialogInputBinding((ClearEditText) rootView, tvInputMessage);
  }
}
