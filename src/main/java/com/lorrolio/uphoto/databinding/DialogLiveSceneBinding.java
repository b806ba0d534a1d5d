/*
 * Inflates the dialog_live_scene layout and binds its single required child, closeView, alongside
 * the LinearLayout root. inflate always ends in bind, which throws NullPointerException naming the
 * id if closeView is absent.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogLiveSceneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeView;

  private DialogLiveSceneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeView) {
    this.rootView = rootView;
    this.closeView = closeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; the view is not attached during
    // inflation.
    View root = inflater.inflate(R.layout.dialog_live_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so the labeled block either returns below or falls through to the
      // exception with this id.
      id = R.id.closeView;
      FrameLayout closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      // The root cast happens only after the lookup succeeds, so a missing child is reported
      // before a wrong root type.
      return new DialogLiveSceneBinding((LinearLayout) rootView, closeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
