/*
 * Wraps the dialog_store_delay layout, whose root is a CardView, and exposes ten child views as
 * public final fields: a close image, two image controls, a container, a title and several text
 * views. Callers get an instance through inflate or bind, and inflate builds the tree and then
 * delegates to bind. bind looks each child up in a fixed order and stops at the first absent one.
 * The constructor is private and bind calls it only after every lookup has succeeded, so code
 * holding a binding can use any field without null checks.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogStoreDelayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imClose;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivMinute;

  @NonNull
  public final LinearLayout llUiContainer;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvDelayTime;

  @NonNull
  public final AppCompatTextView tvDueTime;

  @NonNull
  public final AppCompatTextView tvNum;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUpdate;

  private DialogStoreDelayBinding(@NonNull CardView rootView, @NonNull ImageView imClose,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatImageView ivMinute,
      @NonNull LinearLayout llUiContainer, @NonNull AppCompatTextView tvCount,
      @NonNull AppCompatTextView tvDelayTime, @NonNull AppCompatTextView tvDueTime,
      @NonNull AppCompatTextView tvNum, @NonNull TextView tvTitle,
      @NonNull AppCompatTextView tvUpdate) {
    this.rootView = rootView;
    this.imClose = imClose;
    this.ivAdd = ivAdd;
    this.ivMinute = ivMinute;
    this.llUiContainer = llUiContainer;
    this.tvCount = tvCount;
    this.tvDelayTime = tvDelayTime;
    this.tvDueTime = tvDueTime;
    this.tvNum = tvNum;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
  }

  /**
   * Returns the root as CardView rather than View, so callers can change card properties without a
   * cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStoreDelayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no parent-derived layout params
    // and the caller must place the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStoreDelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the inflated root itself, not
    // the parent, which is what bind must receive. When attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_store_delay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStoreDelayBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in declaration order, and the first null breaks out with id still set to
    // that view's id, skipping the rest. When all ten are found the block returns, so the lines
    // after it run only on failure.
    missingId: {
      id = R.id.im_close;
      ImageView imClose = ViewBindings.findChildViewById(rootView, id);
      if (imClose == null) {
        break missingId;
      }

      id = R.id.iv_add;
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_minute;
      AppCompatImageView ivMinute = ViewBindings.findChildViewById(rootView, id);
      if (ivMinute == null) {
        break missingId;
      }

      id = R.id.ll_ui_container;
      LinearLayout llUiContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUiContainer == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_delay_time;
      AppCompatTextView tvDelayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDelayTime == null) {
        break missingId;
      }

      id = R.id.tv_due_time;
      AppCompatTextView tvDueTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDueTime == null) {
        break missingId;
      }

      id = R.id.tv_num;
      AppCompatTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_update;
      AppCompatTextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; any other root type ends in
      // ClassCastException rather than the missing-view error.
      return new DialogStoreDelayBinding((CardView) rootView, imClose, ivAdd, ivMinute,
          llUiContainer, tvCount, tvDelayTime, tvDueTime, tvNum, tvTitle, tvUpdate);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
