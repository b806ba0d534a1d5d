/*
 * Binds the layout_status_widget layout to typed fields: a Lottie animation icon, a status text, a
 * status container, a login text and a generic view. inflate builds the tree and passes its root
 * to bind. bind looks up each child by ID and exposes the root LinearLayout through getRoot and
 * again through a public field.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrolio.uphoto.R;

public final class LayoutStatusWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LottieAnimationView ivStatusIcon;

  @NonNull
  public final TextView ivStatusText;

  @NonNull
  public final LinearLayout llStatusView;

  /**
   * Not the bind parameter of the same name: this field is set from rootLayout, which is the root
   * cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final View view;

  private LayoutStatusWidgetBinding(@NonNull LinearLayout root,
      @NonNull LottieAnimationView ivStatusIcon, @NonNull TextView ivStatusText,
      @NonNull LinearLayout llStatusView, @NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvLogin, @NonNull View view) {
    this.root = root;
    this.ivStatusIcon = ivStatusIcon;
    this.ivStatusText = ivStatusText;
    this.llStatusView = llStatusView;
    this.rootView = rootView;
    this.tvLogin = tvLogin;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutStatusWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStatusWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it;
    // otherwise the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.layout_status_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStatusWidgetBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the first missing view ID.
    int id;
    missingId: {
      id = R.id.iv_status_icon;
      // Typed as LottieAnimationView, so the view with this ID must be a Lottie view; any other
      // type fails the implicit cast.
      LottieAnimationView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.iv_status_text;
      TextView ivStatusText = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusText == null) {
        break missingId;
      }

      id = R.id.llStatusView;
      LinearLayout llStatusView = ViewBindings.findChildViewById(rootView, id);
      if (llStatusView == null) {
        break missingId;
      }

      // The cast runs after the first three lookups succeed, so a non-LinearLayout root throws
      // ClassCastException here instead of reaching the missing-ID path.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tvLogin;
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.view;
      // Declared as a plain View, so any view type with this ID is accepted.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new LayoutStatusWidgetBinding((LinearLayout) rootView, ivStatusIcon, ivStatusText,
          llStatusView, rootLayout, tvLogin, view);
    }
    // Example: if llStatusView is absent, id is R.id.llStatusView at the break, and the message
    // names it in package:id/llStatusView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
