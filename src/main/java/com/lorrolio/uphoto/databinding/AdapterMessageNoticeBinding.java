/*
 * Gives typed access to the views of R.layout.adapter_message_notice. Both inflate overloads build
 * the view tree and then call bind, which finds three text views under the root and throws if any
 * is absent. The result keeps the CardView root and those views as final fields, so callers read
 * them directly instead of looking each one up again.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterMessageNoticeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Set only by bind after a non-null lookup, so this field and the two below are never null once
   * the object exists.
   */
  @NonNull
  public final AppCompatTextView psTvTime;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvOpenClose;

  private AdapterMessageNoticeBinding(@NonNull CardView rootView, @NonNull AppCompatTextView psTvTime,
      @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvOpenClose) {
    this.rootView = rootView;
    this.psTvTime = psTvTime;
    this.tvContent = tvContent;
    this.tvOpenClose = tvOpenClose;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from any container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching. Attaching happens
    // below only when asked, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_message_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageNoticeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.ps_tv_time;
      AppCompatTextView psTvTime = ViewBindings.findChildViewById(rootView, id);
      if (psTvTime == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_open_close;
      AppCompatTextView tvOpenClose = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenClose == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CardView.
      return new AdapterMessageNoticeBinding((CardView) rootView, psTvTime, tvContent,
          tvOpenClose);
    }
    // id still holds the identifier tried last, so the message names the first absent view. For
    // example, if ps_tv_time is found but tv_content is not, the text ends with tv_content's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
