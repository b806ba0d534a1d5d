/*
 * Holds typed references to the views of the settings screen layout: a title bar, a row of
 * SettingBar entries, a log-out text, a ShapeLinearLayout and the root itself. The two inflate
 * overloads build the tree and pass its root to bind. bind looks up each required child by id in a
 * fixed order and calls the private constructor only after all of them are found. If any lookup
 * fails, bind throws rather than returning a partly filled binding.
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
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout llSimulateUploadFail;

  /**
   * Not looked up as a child: bind fills it with the root itself, so llView and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SettingBar setAbout;

  @NonNull
  public final SettingBar setCache;

  @NonNull
  public final SettingBar setCleanLog;

  @NonNull
  public final SettingBar setDebugUpgrade;

  @NonNull
  public final SettingBar setLogWriteScope;

  @NonNull
  public final SettingBar setNotice;

  @NonNull
  public final SettingBar setPhotoCache;

  @NonNull
  public final SettingBar setSafe;

  @NonNull
  public final SettingBar setSetting;

  @NonNull
  public final SettingBar setShareLog;

  @NonNull
  public final AppCompatTextView tvLoginOut;

  /**
   * Private so that only bind creates instances; the arguments are stored unchecked.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout llSimulateUploadFail, @NonNull LinearLayout llView,
      @NonNull TitleBar mTitleBar, @NonNull SettingBar setAbout, @NonNull SettingBar setCache,
      @NonNull SettingBar setCleanLog, @NonNull SettingBar setDebugUpgrade,
      @NonNull SettingBar setLogWriteScope, @NonNull SettingBar setNotice,
      @NonNull SettingBar setPhotoCache, @NonNull SettingBar setSafe, @NonNull SettingBar setSetting,
      @NonNull SettingBar setShareLog, @NonNull AppCompatTextView tvLoginOut) {
    this.rootView = rootView;
    this.llSimulateUploadFail = llSimulateUploadFail;
    this.llView = llView;
    this.mTitleBar = mTitleBar;
    this.setAbout = setAbout;
    this.setCache = setCache;
    this.setCleanLog = setCleanLog;
    this.setDebugUpgrade = setDebugUpgrade;
    this.setLogWriteScope = setLogWriteScope;
    this.setNotice = setNotice;
    this.setPhotoCache = setPhotoCache;
    this.setSafe = setSafe;
    this.setSetting = setSetting;
    this.setShareLog = setShareLog;
    this.tvLoginOut = tvLoginOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, is returned and reaches bind.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow field order; if setCache and setShareLog are both missing, only setCache is
    // named.
    missingId: {
      id = R.id.llSimulateUploadFail;
      ShapeLinearLayout llSimulateUploadFail = ViewBindings.findChildViewById(rootView, id);
      if (llSimulateUploadFail == null) {
        break missingId;
      }

      // Taken from rootView directly rather than by id, so it can never take the missing-view
      // path; a root that is not a LinearLayout fails this cast with ClassCastException.
      LinearLayout llView = (LinearLayout) rootView;

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.setAbout;
      SettingBar setAbout = ViewBindings.findChildViewById(rootView, id);
      if (setAbout == null) {
        break missingId;
      }

      id = R.id.setCache;
      SettingBar setCache = ViewBindings.findChildViewById(rootView, id);
      if (setCache == null) {
        break missingId;
      }

      id = R.id.setCleanLog;
      SettingBar setCleanLog = ViewBindings.findChildViewById(rootView, id);
      if (setCleanLog == null) {
        break missingId;
      }

      id = R.id.setDebugUpgrade;
      SettingBar setDebugUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (setDebugUpgrade == null) {
        break missingId;
      }

      id = R.id.setLogWriteScope;
      SettingBar setLogWriteScope = ViewBindings.findChildViewById(rootView, id);
      if (setLogWriteScope == null) {
        break missingId;
      }

      id = R.id.setNotice;
      SettingBar setNotice = ViewBindings.findChildViewById(rootView, id);
      if (setNotice == null) {
        break missingId;
      }

      id = R.id.setPhotoCache;
      SettingBar setPhotoCache = ViewBindings.findChildViewById(rootView, id);
      if (setPhotoCache == null) {
        break missingId;
      }

      id = R.id.setSafe;
      SettingBar setSafe = ViewBindings.findChildViewById(rootView, id);
      if (setSafe == null) {
        break missingId;
      }

      id = R.id.setSetting;
      SettingBar setSetting = ViewBindings.findChildViewById(rootView, id);
      if (setSetting == null) {
        break missingId;
      }

      id = R.id.setShareLog;
      SettingBar setShareLog = ViewBindings.findChildViewById(rootView, id);
      if (setShareLog == null) {
        break missingId;
      }

      id = R.id.tvLoginOut;
      AppCompatTextView tvLoginOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginOut == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as llView.
      return new ActivitySettingBinding((LinearLayout) rootView, llSimulateUploadFail, llView,
          mTitleBar, setAbout, setCache, setCleanLog, setDebugUpgrade, setLogWriteScope, setNotice,
          setPhotoCache, setSafe, setSetting, setShareLog, tvLoginOut);
    }
    // The full name goes into the message, for example "com.lorrolio.uphoto:id/setCache".
    String missingId = rootView.getResources().getResourceName(id);
    // Only ids assigned inside the block can appear here, so llView, which is never looked up, is
    // never the reported id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
