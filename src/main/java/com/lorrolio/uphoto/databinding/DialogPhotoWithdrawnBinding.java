/*
 * Gives the code that shows this dialog typed references to its CardView root and seven children,
 * among them a check box, a LinearLayout container and a plain View. Both inflate overloads finish
 * in bind, which checks all seven children before the private constructor runs and throws on the
 * first absent one, so no field is ever null.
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

public final class DialogPhotoWithdrawnBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatCheckBox cbRemind;

  @NonNull
  public final LinearLayout llUiContainer;

  @NonNull
  public final SmartTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final SmartTextView tvUiTitle;

  @NonNull
  public final AppCompatTextView tvWithdrawn;

  /**
   * Typed as plain View, so any kind of view carrying v_ui_line satisfies the lookup.
   */
  @NonNull
  public final View vUiLine;

  /**
   * tvCancel and tvUiTitle share a type, as do tvContent and tvWithdrawn, so a swapped argument
   * here or in bind compiles and crosses the two fields.
   */
  private DialogPhotoWithdrawnBinding(@NonNull CardView rootView,
      @NonNull AppCompatCheckBox cbRemind, @NonNull LinearLayout llUiContainer,
      @NonNull SmartTextView tvCancel, @NonNull AppCompatTextView tvContent,
      @NonNull SmartTextView tvUiTitle, @NonNull AppCompatTextView tvWithdrawn,
      @NonNull View vUiLine) {
    this.rootView = rootView;
    this.cbRemind = cbRemind;
    this.llUiContainer = llUiContainer;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvUiTitle = tvUiTitle;
    this.tvWithdrawn = tvWithdrawn;
    this.vUiLine = vUiLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoWithdrawnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoWithdrawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and attaching happens through the addView below; a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.dialog_photo_withdrawn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoWithdrawnBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // id is set before every lookup, so after a break it still holds the id that was not found;
    // the return below the last check runs only when all seven lookups succeeded.
    missingId: {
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

      id = R.id.tv_cancel;
      SmartTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_ui_title;
      SmartTextView tvUiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUiTitle == null) {
        break missingId;
      }

      id = R.id.tv_withdrawn;
      AppCompatTextView tvWithdrawn = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawn == null) {
        break missingId;
      }

      id = R.id.v_ui_line;
      View vUiLine = ViewBindings.findChildViewById(rootView, id);
      if (vUiLine == null) {
        break missingId;
      }

      // The root cast comes after the child lookups, so a wrong root type throws
      // ClassCastException only when every child was found.
      return new DialogPhotoWithdrawnBinding((CardView) rootView, cbRemind, llUiContainer, tvCancel,
          tvContent, tvUiTitle, tvWithdrawn, vUiLine);
    }
    // The message carries the full resource name, such as one ending in id/cb_remind, not the
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
