/*
 * Binds the dialog_custom_push_url layout. Its LinearLayout root contains a FrameLayout close
 * area, name and URL ClearEditText fields, an edit-count text view and a submit TextView. Callers
 * either inflate or bind an existing view. bind finds each of the five children by id and throws,
 * naming the first absent one, so a returned holder never has a null field.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class DialogCustomPushUrlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeView;

  @NonNull
  public final ClearEditText etPushName;

  @NonNull
  public final ClearEditText etPushUrl;

  @NonNull
  public final AppCompatTextView tvEditNum;

  @NonNull
  public final TextView tvSubmit;

  private DialogCustomPushUrlBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeView, @NonNull ClearEditText etPushName,
      @NonNull ClearEditText etPushUrl, @NonNull AppCompatTextView tvEditNum,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.etPushName = etPushName;
    this.etPushUrl = etPushUrl;
    this.tvEditNum = tvEditNum;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomPushUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomPushUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_push_url, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null, since it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomPushUrlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // These ids use camelCase entries, so a message names them as id/closeView and so on. The
      // first one missing in this order is the one reported.
      id = R.id.closeView;
      FrameLayout closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.etPushName;
      // Both edit fields share the ClearEditText type and differ only by id. If their ids were
      // swapped in the layout, the name field would bind as the URL field with no error.
      ClearEditText etPushName = ViewBindings.findChildViewById(rootView, id);
      if (etPushName == null) {
        break missingId;
      }

      id = R.id.etPushUrl;
      ClearEditText etPushUrl = ViewBindings.findChildViewById(rootView, id);
      if (etPushUrl == null) {
        break missingId;
      }

      id = R.id.tvEditNum;
      AppCompatTextView tvEditNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEditNum == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout.
      return new DialogCustomPushUrlBinding((LinearLayout) rootView, closeView, etPushName,
          etPushUrl, tvEditNum, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
