/*
 * Wraps the dialog_ai_material_free layout, whose root must be a LinearLayout, with typed fields
 * for its button and its close icon. inflate builds the view tree and passes its root to bind,
 * which looks up both children by id and either builds the binding or throws, naming the first id
 * it could not find.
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class DialogAiMaterialFreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btn;

  @NonNull
  public final AppCompatImageView ivClose;

  private DialogAiMaterialFreeBinding(@NonNull LinearLayout rootView, @NonNull ShapeTextView btn,
      @NonNull AppCompatImageView ivClose) {
    this.rootView = rootView;
    this.btn = btn;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiMaterialFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiMaterialFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that inflate returns the layout root rather than the parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_ai_material_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiMaterialFreeBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which is reported below.
    int id;
    // The lookups run btn, then iv_close, so when both are missing only btn is reported.
    missingId: {
      id = R.id.btn;
      ShapeTextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast is unchecked before this point, so a root that is not a LinearLayout fails here
      // with ClassCastException after both lookups succeed.
      return new DialogAiMaterialFreeBinding((LinearLayout) rootView, btn, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
