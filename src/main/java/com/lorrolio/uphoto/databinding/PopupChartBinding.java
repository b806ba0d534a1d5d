/*
 * Inflates the popup_chart layout, whose root is a ShadowLayout, and exposes its two text views,
 * psTvTime and tvCount. bind checks them in that order and returns a holder only when both are
 * found. Otherwise it throws a NullPointerException that carries the resource name of the missing
 * id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lihang.ShadowLayout;

public final class PopupChartBinding implements ViewBinding {

  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final AppCompatTextView psTvTime;

  @NonNull
  public final AppCompatTextView tvCount;

  private PopupChartBinding(@NonNull ShadowLayout rootView, @NonNull AppCompatTextView psTvTime,
      @NonNull AppCompatTextView tvCount) {
    this.rootView = rootView;
    this.psTvTime = psTvTime;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape the layout params. The addView call afterwards is what
    // attaches the view, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ps_tv_time;
      AppCompatTextView psTvTime = ViewBindings.findChildViewById(rootView, id);
      if (psTvTime == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ShadowLayout. The two
      // text views were found beneath the root, not as the root itself.
      return new PopupChartBinding((ShadowLayout) rootView, psTvTime, tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
