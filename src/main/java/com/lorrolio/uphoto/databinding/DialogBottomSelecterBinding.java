/*
 * Binds the dialog_bottom_selecter layout, a LinearLayout root with two item text views and a
 * cancel text view. inflate creates the views and hands the root to bind. bind requires all three
 * ids and builds the binding from them, or throws, naming the first id it could not find.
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

public final class DialogBottomSelecterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding only holds these text views; their text and click handling come from the caller.
   */
  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvItem01;

  @NonNull
  public final AppCompatTextView tvItem02;

  private DialogBottomSelecterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvItem01,
      @NonNull AppCompatTextView tvItem02) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvItem01 = tvItem01;
    this.tvItem02 = tvItem02;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSelecterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSelecterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the root that bind expects; the
    // optional attach is done below.
    View root = inflater.inflate(R.layout.dialog_bottom_selecter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSelecterBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which is reported below.
    int id;
    // The lookups run cancel, item 01, item 02, so a missing tvCancel keeps any later missing ids
    // out of the message.
    missingId: {
      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvItem01;
      AppCompatTextView tvItem01 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem01 == null) {
        break missingId;
      }

      id = R.id.tvItem02;
      AppCompatTextView tvItem02 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem02 == null) {
        break missingId;
      }

      // The root cast is unchecked until here; a root of any other type throws ClassCastException.
      return new DialogBottomSelecterBinding((LinearLayout) rootView, tvCancel, tvItem01,
          tvItem02);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
