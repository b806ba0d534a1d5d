/*
 * Binds a one-view layout whose root is a TextView, so getRoot and tvContent return the same
 * object. Inflating creates the view, optionally attaches it, and delegates to bind, which
 * performs the typed wrap.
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

public final class AdapterPushCommentZsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is an alias of rootView rather than a looked-up child.
   */
  @NonNull
  public final TextView tvContent;

  private AdapterPushCommentZsBinding(@NonNull TextView rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPushCommentZsBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPushCommentZsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root, which bind expects. When attaching is
    // requested, the view is added to parent here, so parent cannot be null in that case.
    View root = inflater.inflate(R.layout.adapter_push_comment_zs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPushCommentZsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException unless the layout's root is a TextView.
    TextView tvContent = (TextView) rootView;

    return new AdapterPushCommentZsBinding((TextView) rootView, tvContent);
  }
}
