/*
 * Maps the activity_camera_appointment layout onto typed fields: three ClearEditText inputs, a
 * TitleBar and two text views under a LinearLayout root. The inflate overloads inflate that layout
 * and call bind. bind fetches the six children by id in turn and either builds the binding with
 * all of them or throws for the first one missing. Instances come only from these static methods,
 * since the constructor is private.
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

public final class ActivityCameraAppointmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText etDes;

  @NonNull
  public final ClearEditText etName;

  @NonNull
  public final ClearEditText etPhone;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvRemind;

  /**
   * Stores references only; bind has already made sure none is null.
   */
  private ActivityCameraAppointmentBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText etDes, @NonNull ClearEditText etName, @NonNull ClearEditText etPhone,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvCommit,
      @NonNull AppCompatTextView tvRemind) {
    this.rootView = rootView;
    this.etDes = etDes;
    this.etName = etName;
    this.etPhone = etPhone;
    this.mTitleBar = mTitleBar;
    this.tvCommit = tvCommit;
    this.tvRemind = tvRemind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true parent must be non-null. The layout is inflated detached and then
   * added, so this method returns a binding around the new root, not around parent.
   */
  @NonNull
  public static ActivityCameraAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_appointment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraAppointmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The order is etDes, etName, etPhone, mTitleBar, tvCommit, tvRemind, and id tracks the
    // current step; for instance, a missing etName stops the search before etPhone is tried.
    missingId: {
      id = R.id.etDes;
      ClearEditText etDes = ViewBindings.findChildViewById(rootView, id);
      if (etDes == null) {
        break missingId;
      }

      id = R.id.etName;
      ClearEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      ClearEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      AppCompatTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tvRemind;
      AppCompatTextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so bind on a root of another type throws
      // ClassCastException even when all six ids exist.
      return new ActivityCameraAppointmentBinding((LinearLayout) rootView, etDes, etName, etPhone,
          mTitleBar, tvCommit, tvRemind);
    }
    // Reports the missing view by resource name rather than by raw int, and the exception leaves
    // bind without creating a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
