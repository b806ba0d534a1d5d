/*
 * Binds layout_otg_tab, a LinearLayout holding two text views, tvLabName and tvLabNum. inflate
 * creates the view, optionally adds it to a parent, and hands it to bind. bind resolves both
 * children by id and throws, naming the child, if either is absent.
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

public final class LayoutOtgTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvLabName;

  @NonNull
  public final AppCompatTextView tvLabNum;

  private LayoutOtgTabBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvLabName,
      @NonNull AppCompatTextView tvLabNum) {
    this.rootView = rootView;
    this.tvLabName = tvLabName;
    this.tvLabNum = tvLabNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOtgTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOtgTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout root itself; attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_otg_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOtgTabBinding bind(@NonNull View rootView) {
    int id;
    // The name view is checked first, so when both children are missing the error names
    // tv_lab_name.
    missingId: {
      id = R.id.tv_lab_name;
      AppCompatTextView tvLabName = ViewBindings.findChildViewById(rootView, id);
      if (tvLabName == null) {
        break missingId;
      }

      id = R.id.tv_lab_num;
      AppCompatTextView tvLabNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLabNum == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type could fail the cast.
      return new LayoutOtgTabBinding((LinearLayout) rootView, tvLabName, tvLabNum);
    }
    // Turns the numeric id left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
