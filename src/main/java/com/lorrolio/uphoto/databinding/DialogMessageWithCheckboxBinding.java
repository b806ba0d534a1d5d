/*
 * Inflates the dialog_message_with_checkbox layout and binds the checkbox, the ll_dont_show_today
 * LinearLayout and the message text under a LinearLayout root. inflate passes the new view to
 * bind. bind returns a binding only when all three children are found, and otherwise throws
 * NullPointerException with the missing resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogMessageWithCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbDontShowToday;

  @NonNull
  public final LinearLayout llDontShowToday;

  @NonNull
  public final AppCompatTextView tvMessageMessage;

  private DialogMessageWithCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbDontShowToday, @NonNull LinearLayout llDontShowToday,
      @NonNull AppCompatTextView tvMessageMessage) {
    this.rootView = rootView;
    this.cbDontShowToday = cbDontShowToday;
    this.llDontShowToday = llDontShowToday;
    this.tvMessageMessage = tvMessageMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageWithCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageWithCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_message_with_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageWithCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in this order: checkbox, then ll_dont_show_today, then the message. The
      // first one missing is the one reported.
      id = R.id.cb_dont_show_today;
      // Field names are camel-case forms of the snake-case ids; for example, cb_dont_show_today
      // becomes cbDontShowToday.
      AppCompatCheckBox cbDontShowToday = ViewBindings.findChildViewById(rootView, id);
      if (cbDontShowToday == null) {
        break missingId;
      }

      id = R.id.ll_dont_show_today;
      LinearLayout llDontShowToday = ViewBindings.findChildViewById(rootView, id);
      if (llDontShowToday == null) {
        break missingId;
      }

      id = R.id.tv_message_message;
      AppCompatTextView tvMessageMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup has passed, so a missing
      // child is reported ahead of a wrong root type.
      return new DialogMessageWithCheckboxBinding((LinearLayout) rootView, cbDontShowToday,
          llDontShowToday, tvMessageMessage);
    }
    // Reached only through break, so id names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
