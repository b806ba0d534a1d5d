/*
 * Holds typed references to the dialog_create_times_live layout: a reminder checkbox, a
 * LinearLayout container, confirm and content text views and a SmartTextView title, all under a
 * CardView root. Inflation always ends in bind, which resolves every child by id and refuses to
 * build the holder unless all five are present.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SmartTextView;

public final class DialogCreateTimesLiveBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatCheckBox cbRemind;

  @NonNull
  public final LinearLayout llUiContainer;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final SmartTextView tvUiTitle;

  private DialogCreateTimesLiveBinding(@NonNull CardView rootView,
      @NonNull AppCompatCheckBox cbRemind, @NonNull LinearLayout llUiContainer,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvContent,
      @NonNull SmartTextView tvUiTitle) {
    this.rootView = rootView;
    this.cbRemind = cbRemind;
    this.llUiContainer = llUiContainer;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvUiTitle = tvUiTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateTimesLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back standalone for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateTimesLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only shapes the root's layout params. addView below
    // attaches the root when asked, and that requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_create_times_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateTimesLiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order. With cb_remind present and tv_confirm absent, the block
      // is left with id equal to R.id.tv_confirm, and the last two ids are never searched.
      id = R.id.cb_remind;
      AppCompatCheckBox cbRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbRemind == null) {
        break missingId;
      }

      id = R.id.ll_ui_container;
      LinearLayout llUiContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUiContainer == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_ui_title;
      // findChildViewById is generic, so the declared SmartTextView type decides the cast. A view
      // with this id but of another class causes ClassCastException rather than the missing-view
      // error.
      SmartTextView tvUiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUiTitle == null) {
        break missingId;
      }

      // The root is cast to CardView, which holds only if the layout's top element is that class.
      return new DialogCreateTimesLiveBinding((CardView) rootView, cbRemind, llUiContainer,
          tvConfirm, tvContent, tvUiTitle);
    }
    // Reports the resource name of the first missing id, for example one ending in id/tv_confirm,
    // wrapped in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
