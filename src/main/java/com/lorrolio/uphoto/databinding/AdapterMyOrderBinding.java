/*
 * Gives typed access to the views of R.layout.adapter_my_order. inflate builds the tree and passes
 * the root to bind, which looks up a LinearLayout container and eight text views in a fixed order
 * and throws on the first one that is missing. The binding keeps the FrameLayout root and all nine
 * views as final fields. Callers use these fields instead of repeated findViewById calls.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterMyOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A LinearLayout under the FrameLayout root, not the root itself; getRoot() returns the
   * FrameLayout.
   */
  @NonNull
  public final LinearLayout itemView;

  /**
   * Like itemView and the other text view fields, this is set only after a non-null lookup in
   * bind, so none of them is null after construction.
   */
  @NonNull
  public final AppCompatTextView tvButton;

  @NonNull
  public final AppCompatTextView tvNum;

  @NonNull
  public final AppCompatTextView tvPayAmount;

  @NonNull
  public final AppCompatTextView tvState;

  @NonNull
  public final AppCompatTextView tvStorageName;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUsername;

  private AdapterMyOrderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout itemView,
      @NonNull AppCompatTextView tvButton, @NonNull AppCompatTextView tvNum,
      @NonNull AppCompatTextView tvPayAmount, @NonNull AppCompatTextView tvState,
      @NonNull AppCompatTextView tvStorageName, @NonNull AppCompatTextView tvTime,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvUsername) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.tvButton = tvButton;
    this.tvNum = tvNum;
    this.tvPayAmount = tvPayAmount;
    this.tvState = tvState;
    this.tvStorageName = tvStorageName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so no container layout params apply to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMyOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets the parent give layout params without attaching. The root is added below only
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_my_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMyOrderBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      // itemView is checked first, so an absent container is reported before any text view, even
      // if text views are also absent.
      id = R.id.itemView;
      // The generic lookup result is cast on assignment, so a non-LinearLayout under this id
      // throws ClassCastException here.
      LinearLayout itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.tvButton;
      AppCompatTextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tvNum;
      AppCompatTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvPayAmount;
      AppCompatTextView tvPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAmount == null) {
        break missingId;
      }

      id = R.id.tvState;
      AppCompatTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvStorageName;
      AppCompatTextView tvStorageName = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      AppCompatTextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a FrameLayout.
      return new AdapterMyOrderBinding((FrameLayout) rootView, itemView, tvButton, tvNum,
          tvPayAmount, tvState, tvStorageName, tvTime, tvTitle, tvUsername);
    }
    // Worked case: itemView, tvButton and tvNum exist but tvPayAmount does not. The break leaves
    // id at R.id.tvPayAmount, and the message ends with that resource name. Views checked after
    // it, from tvState to tvUsername, are not examined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
