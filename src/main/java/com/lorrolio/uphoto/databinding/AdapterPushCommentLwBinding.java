/*
 * Gives typed access to a layout that is one TextView, with getRoot and tvContent both returning
 * it. The inflate overloads create that view and pass it to bind, which wraps it without searching
 * for any children.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;

public final class AdapterPushCommentLwBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This holds the root itself, not a child, since the layout has only one view.
   */
  @NonNull
  public final TextView tvContent;

  private AdapterPushCommentLwBinding(@NonNull TextView rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPushCommentLwBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload is for callers that have no container, so the new root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPushCommentLwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. When attachToParent is true it is added
    // explicitly below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_push_comment_lw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPushCommentLwBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view is cast to TextView, so a root of any other type fails with ClassCastException.
    TextView tvContent = (TextView) rootView;

    return new AdapterPushCommentLwBinding((TextView) rootView, tvContent);
  }
}
