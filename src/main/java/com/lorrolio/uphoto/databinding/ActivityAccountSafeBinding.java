/*
 * Connects the account-safety screen layout, R.layout.activity_account_safe, to typed references:
 * inflate builds the tree and calls bind, which finds the title bar and four SettingBar rows by id
 * and stores them with the root. If the layout lacks any of those ids, bind throws a
 * NullPointerException naming the first one not found, whichever entry point was used.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class ActivityAccountSafeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar mTitleBar;

  /**
   * sbLogoff, sbPassword, sbPhone and sbUsername are all SettingBar, so each is only as correct as
   * the id bind looks up for it.
   */
  @NonNull
  public final SettingBar sbLogoff;

  @NonNull
  public final SettingBar sbPassword;

  @NonNull
  public final SettingBar sbPhone;

  @NonNull
  public final SettingBar sbUsername;

  private ActivityAccountSafeBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBar mTitleBar, @NonNull SettingBar sbLogoff, @NonNull SettingBar sbPassword,
      @NonNull SettingBar sbPhone, @NonNull SettingBar sbUsername) {
    this.rootView = rootView;
    this.mTitleBar = mTitleBar;
    this.sbLogoff = sbLogoff;
    this.sbPassword = sbPassword;
    this.sbPhone = sbPhone;
    this.sbUsername = sbUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSafeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which bind needs; the
    // parent only lends layout params.
    View root = inflater.inflate(R.layout.activity_account_safe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSafeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order of the fields; the first null breaks out with id still naming that
    // view.
    missingId: {
      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.sbLogoff;
      SettingBar sbLogoff = ViewBindings.findChildViewById(rootView, id);
      if (sbLogoff == null) {
        break missingId;
      }

      id = R.id.sbPassword;
      SettingBar sbPassword = ViewBindings.findChildViewById(rootView, id);
      if (sbPassword == null) {
        break missingId;
      }

      id = R.id.sbPhone;
      SettingBar sbPhone = ViewBindings.findChildViewById(rootView, id);
      if (sbPhone == null) {
        break missingId;
      }

      id = R.id.sbUsername;
      SettingBar sbUsername = ViewBindings.findChildViewById(rootView, id);
      if (sbUsername == null) {
        break missingId;
      }

      // Fails with ClassCastException if the bound root is not a LinearLayout.
      return new ActivityAccountSafeBinding((LinearLayout) rootView, mTitleBar, sbLogoff,
          sbPassword, sbPhone, sbUsername);
    }
    // getResourceName maps the numeric id back to a readable name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
