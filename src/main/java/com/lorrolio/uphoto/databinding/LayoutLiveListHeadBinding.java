/*
 * Binds a LinearLayout header that holds a MagicIndicator and a text view, keeping both as final
 * typed fields. inflate builds the tree detached from any parent, adds it to the parent if asked,
 * and passes it to bind. bind does the id lookups once and throws if either child is absent.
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

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutLiveListHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator allMagicIndicator;

  @NonNull
  public final AppCompatTextView tvAccount;

  private LayoutLiveListHeadBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator allMagicIndicator, @NonNull AppCompatTextView tvAccount) {
    this.rootView = rootView;
    this.allMagicIndicator = allMagicIndicator;
    this.tvAccount = tvAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveListHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveListHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is told not to attach and the view is added by hand, the view passed to
    // bind is the inflated LinearLayout, never the parent.
    View root = inflater.inflate(R.layout.layout_live_list_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveListHeadBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The lookups run in field order, so if both views are missing, only allMagicIndicator is
      // reported.
      id = R.id.allMagicIndicator;
      MagicIndicator allMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (allMagicIndicator == null) {
        break missingId;
      }

      id = R.id.tv_account;
      AppCompatTextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw ClassCastException.
      return new LayoutLiveListHeadBinding((LinearLayout) rootView, allMagicIndicator, tvAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
