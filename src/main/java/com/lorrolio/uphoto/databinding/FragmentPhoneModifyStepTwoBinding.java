/*
 * Binds the fragment_phone_modify_step_two layout to seven typed view fields around a LinearLayout
 * root. Both inflate overloads build the tree from that layout and pass its root to bind, which
 * looks up each id in turn and builds the holder only once all of them exist. bind can also wrap a
 * tree inflated elsewhere, as long as that root is a LinearLayout holding every id. Otherwise it
 * throws a NullPointerException naming the first missing id, or the cast fails.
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

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class FragmentPhoneModifyStepTwoBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText etCode;

  @NonNull
  public final ClearEditText etPhone;

  @NonNull
  public final FrameLayout flCountryNum;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvCountryNum;

  @NonNull
  public final AppCompatTextView tvGetCode;

  @NonNull
  public final AppCompatTextView tvNext;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no field of a built
   * instance is null.
   */
  private FragmentPhoneModifyStepTwoBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText etCode, @NonNull ClearEditText etPhone,
      @NonNull FrameLayout flCountryNum, @NonNull TitleBar mTitleBar,
      @NonNull AppCompatTextView tvCountryNum, @NonNull AppCompatTextView tvGetCode,
      @NonNull AppCompatTextView tvNext) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.flCountryNum = flCountryNum;
    this.mTitleBar = mTitleBar;
    this.tvCountryNum = tvCountryNum;
    this.tvGetCode = tvGetCode;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneModifyStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams from a container, so
    // whoever adds getRoot() later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneModifyStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so the inflater returns the layout's own root rather than the
    // parent, which is what bind needs; the parent only supplies LayoutParams, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.fragment_phone_modify_step_two, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneModifyStepTwoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.etCode;
      // findChildViewById searches the root's descendants, not the root itself, and the fixed
      // order of these checks decides which missing id gets reported when several are absent.
      ClearEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      ClearEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.flCountryNum;
      FrameLayout flCountryNum = ViewBindings.findChildViewById(rootView, id);
      if (flCountryNum == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvCountryNum;
      AppCompatTextView tvCountryNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryNum == null) {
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

      return new FragmentPhoneModifyStepTwoBinding((LinearLayout) rootView, etCode, etPhone,
          flCountryNum, mTitleBar, tvCountryNum, tvGetCode, tvNext);
    }
    // getResourceName gives the full name, so if etCode is found but etPhone is not, the message
    // ends in id/etPhone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
