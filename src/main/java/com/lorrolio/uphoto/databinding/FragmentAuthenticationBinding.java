/*
 * Gives typed access to six child views of the fragment_authentication layout, under a
 * LinearLayout root: a ClearEditText, a TitleBar and four AppCompatTextViews. inflate builds the
 * tree detached, attaches it only on request, and passes the root to bind. bind looks up each id
 * in turn and either returns a complete holder or throws a NullPointerException naming the first
 * id not found.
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

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class FragmentAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText etCode;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvGetCode;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final AppCompatTextView tvOther;

  @NonNull
  public final AppCompatTextView tvPhone;

  /**
   * Private, so bind is the only way to get an instance. The four AppCompatTextView parameters
   * share a type, so their order must match the call in bind.
   */
  private FragmentAuthenticationBinding(@NonNull LinearLayout rootView, @NonNull ClearEditText etCode,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvGetCode,
      @NonNull AppCompatTextView tvNext, @NonNull AppCompatTextView tvOther,
      @NonNull AppCompatTextView tvPhone) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.mTitleBar = mTitleBar;
    this.tvGetCode = tvGetCode;
    this.tvNext = tvNext;
    this.tvOther = tvOther;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated layout root as the returned view; the optional attach
    // below then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthenticationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still set to the missing view's id. For example, in a
    // layout lacking tvNext, etCode, mTitleBar and tvGetCode are found first, and then tvNext is
    // reported.
    missingId: {
      id = R.id.etCode;
      ClearEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      AppCompatTextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tvNext;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvOther;
      AppCompatTextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      AppCompatTextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // The root cast runs only after all six views are found, so a missing child is reported
      // before a root of the wrong type.
      return new FragmentAuthenticationBinding((LinearLayout) rootView, etCode, mTitleBar,
          tvGetCode, tvNext, tvOther, tvPhone);
    }
    // getResourceName gives the readable name used in the exception message instead of the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
