/*
 * Binds layout_push_live_flow_warn, a LinearLayout root holding a close ImageView and a warning
 * text view. llFlowWarnView is not found by id; bind fills it by casting the root, so it is the
 * same object getRoot returns. bind checks ivFlowWarnClose, then tvFlowWarn, and throws, naming
 * the first one missing. Both inflate methods end in bind, so a binding returned by any path holds
 * all three views.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutPushLiveFlowWarnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFlowWarnClose;

  @NonNull
  public final LinearLayout llFlowWarnView;

  @NonNull
  public final AppCompatTextView tvFlowWarn;

  private LayoutPushLiveFlowWarnBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFlowWarnClose, @NonNull LinearLayout llFlowWarnView,
      @NonNull AppCompatTextView tvFlowWarn) {
    this.rootView = rootView;
    this.ivFlowWarnClose = ivFlowWarnClose;
    this.llFlowWarnView = llFlowWarnView;
    this.tvFlowWarn = tvFlowWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushLiveFlowWarnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushLiveFlowWarnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and attached by hand afterwards; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_push_live_flow_warn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushLiveFlowWarnBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The close icon is checked first; if it is missing, the error names it even when the text
      // view is missing too.
      id = R.id.ivFlowWarnClose;
      ImageView ivFlowWarnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFlowWarnClose == null) {
        break missingId;
      }

      // Cast between the two lookups, so a wrong root type fails here only after ivFlowWarnClose
      // has been found.
      LinearLayout llFlowWarnView = (LinearLayout) rootView;

      id = R.id.tvFlowWarn;
      AppCompatTextView tvFlowWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowWarn == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as llFlowWarnView, so both fields
      // point to one view.
      return new LayoutPushLiveFlowWarnBinding((LinearLayout) rootView, ivFlowWarnClose,
          llFlowWarnView, tvFlowWarn);
    }
    // Turns the id left in id by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
