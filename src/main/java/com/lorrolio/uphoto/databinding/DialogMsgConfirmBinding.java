/*
 * Inflates the dialog_msg_confirm layout and binds three plain TextViews, confirm, hintContent and
 * hintTitle, under a LinearLayout root. bind resolves each by id and builds the binding only when
 * all three are found. Otherwise it throws NullPointerException naming the first absent id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogMsgConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView hintContent;

  @NonNull
  public final TextView hintTitle;

  private DialogMsgConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView confirm,
      @NonNull TextView hintContent, @NonNull TextView hintTitle) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.hintContent = hintContent;
    this.hintTitle = hintTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMsgConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMsgConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_msg_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMsgConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id pointing at the failing resource.
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.hint_content;
      // Typed as TextView, so the assignment accepts any TextView subclass placed in the layout
      // under this id.
      TextView hintContent = ViewBindings.findChildViewById(rootView, id);
      if (hintContent == null) {
        break missingId;
      }

      id = R.id.hint_title;
      TextView hintTitle = ViewBindings.findChildViewById(rootView, id);
      if (hintTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, after all three lookups succeed.
      return new DialogMsgConfirmBinding((LinearLayout) rootView, confirm, hintContent, hintTitle);
    }
    // The full resource name, not the raw integer, goes into the message so the failing view can
    // be located in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
