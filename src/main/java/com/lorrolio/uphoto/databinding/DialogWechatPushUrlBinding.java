/*
 * Gives typed access to a dialog layout with a closeView FrameLayout, two ClearEditText fields
 * (etPushUrl and etSecretKey) and a tvSubmit text view. inflate builds the tree and sends its root
 * to bind. bind finds all four children by id, in that order, and returns a holder that keeps them
 * with the LinearLayout root. Because bind throws when any child is missing, renaming or removing
 * one of these ids in the layout makes every caller fail at bind time rather than later at use.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class DialogWechatPushUrlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeView;

  @NonNull
  public final ClearEditText etPushUrl;

  @NonNull
  public final ClearEditText etSecretKey;

  @NonNull
  public final TextView tvSubmit;

  private DialogWechatPushUrlBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeView, @NonNull ClearEditText etPushUrl,
      @NonNull ClearEditText etSecretKey, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.etPushUrl = etPushUrl;
    this.etSecretKey = etSecretKey;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWechatPushUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWechatPushUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent false the returned root
    // stays detached, and the caller must add it to a window or container.
    View root = inflater.inflate(R.layout.dialog_wechat_push_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWechatPushUrlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block with id still set to that view's id, so only the
    // first missing view is reported. For example, if both etPushUrl and tvSubmit are absent, the
    // message names etPushUrl.
    missingId: {
      id = R.id.closeView;
      FrameLayout closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.etPushUrl;
      ClearEditText etPushUrl = ViewBindings.findChildViewById(rootView, id);
      if (etPushUrl == null) {
        break missingId;
      }

      id = R.id.etSecretKey;
      ClearEditText etSecretKey = ViewBindings.findChildViewById(rootView, id);
      if (etSecretKey == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogWechatPushUrlBinding((LinearLayout) rootView, closeView, etPushUrl,
          etSecretKey, tvSubmit);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
