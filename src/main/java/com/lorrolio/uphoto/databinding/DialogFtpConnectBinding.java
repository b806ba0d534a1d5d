/*
 * Binds the dialog_ftp_connect layout, a LinearLayout root holding three text views, to public
 * final fields. The one-argument inflate passes a null parent and no attach, while the
 * three-argument inflate can add the new root to a parent. Both hand the root to bind, which fails
 * fast with the missing child's resource name.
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

public final class DialogFtpConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvCameraAdapter;

  @NonNull
  public final AppCompatTextView tvCameraConnectQuestion;

  @NonNull
  public final AppCompatTextView tvMessageMessage;

  /**
   * All three text views are non-null by the time this runs, since only bind calls it.
   */
  private DialogFtpConnectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvCameraAdapter,
      @NonNull AppCompatTextView tvCameraConnectQuestion,
      @NonNull AppCompatTextView tvMessageMessage) {
    this.rootView = rootView;
    this.tvCameraAdapter = tvCameraAdapter;
    this.tvCameraConnectQuestion = tvCameraConnectQuestion;
    this.tvMessageMessage = tvMessageMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFtpConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root, so the
    // root's layout_width and layout_height attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFtpConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ftp_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFtpConnectBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // For example, if only tv_camera_connect_question is absent, the first lookup succeeds, id is
    // then set to that view's id, and the break carries that id to the message.
    missingId: {
      id = R.id.tv_camera_adapter;
      AppCompatTextView tvCameraAdapter = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraAdapter == null) {
        break missingId;
      }

      id = R.id.tv_camera_connect_question;
      AppCompatTextView tvCameraConnectQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraConnectQuestion == null) {
        break missingId;
      }

      id = R.id.tv_message_message;
      AppCompatTextView tvMessageMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageMessage == null) {
        break missingId;
      }

      return new DialogFtpConnectBinding((LinearLayout) rootView, tvCameraAdapter,
          tvCameraConnectQuestion, tvMessageMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
