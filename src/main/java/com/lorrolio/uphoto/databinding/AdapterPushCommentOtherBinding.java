/*
 * Wraps a layout whose root is a plain View, exposing it as both getRoot and tvContent. inflate
 * creates the view and passes it to bind, which stores the same reference twice.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;

public final class AdapterPushCommentOtherBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * This is typed as View, not TextView, so callers must cast it before setting text.
   */
  @NonNull
  public final View tvContent;

  private AdapterPushCommentOtherBinding(@NonNull View rootView, @NonNull View tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPushCommentOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPushCommentOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_push_comment_other, parent, false);
    // A true attachToParent needs a non-null parent, because the root is added by hand after
    // inflating with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPushCommentOtherBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is done, so any view type is accepted as the root.
    return new AdapterPushCommentOtherBinding(rootView, rootView);
  }
}
