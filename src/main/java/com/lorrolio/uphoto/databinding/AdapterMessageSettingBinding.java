/*
 * Gives typed access to the views of R.layout.adapter_message_setting. inflate builds the tree and
 * passes the root to bind, which finds four text views, including a title, and throws on the first
 * one that is missing. The binding keeps the CardView root and the four views as final fields that
 * callers read directly.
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

public final class AdapterMessageSettingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Set only by bind once its lookup is non-null, so this field and the three below are never null
   * after construction.
   */
  @NonNull
  public final AppCompatTextView psTvTime;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvOpenClose;

  @NonNull
  public final AppCompatTextView tvTitle;

  private AdapterMessageSettingBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView psTvTime, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvOpenClose, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.psTvTime = psTvTime;
    this.tvContent = tvContent;
    this.tvOpenClose = tvOpenClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMessageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMessageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using the parent only for layout params. It is added by hand
    // below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_message_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMessageSettingBinding bind(@NonNull View rootView) {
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

      // The lookups run in a fixed order, so tv_title is reported only when the three views before
      // it were all found.
      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a CardView.
      return new AdapterMessageSettingBinding((CardView) rootView, psTvTime, tvContent, tvOpenClose,
          tvTitle);
    }
    // id holds the identifier where the lookup stopped. If tv_content and tv_open_close are both
    // missing, only tv_content is named, because the block breaks at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
