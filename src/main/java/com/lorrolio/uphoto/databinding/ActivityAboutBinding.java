/*
 * Connects the about screen layout to typed view references: inflate builds the view tree from
 * R.layout.activity_about and hands it to bind. bind finds nine required child views by id and
 * passes them, with the root, to the private constructor. Both the inflate path and a direct bind
 * call end in the same lookups, so a layout lacking any id fails the same way, with a
 * NullPointerException naming the first absent id. Every reference is final and set once.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutTvFuwu;

  @NonNull
  public final TextView aboutTvYinsi;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final TitleBar mTitleBar;

  /**
   * Five fields share the SettingBar type, so only the id used for each in bind keeps them apart;
   * swapping two ids would still compile.
   */
  @NonNull
  public final SettingBar menuCheckVersion;

  @NonNull
  public final SettingBar menuPhone;

  @NonNull
  public final SettingBar menuWebsite;

  @NonNull
  public final SettingBar menuWechat;

  @NonNull
  public final SettingBar sbWeb;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutTvFuwu,
      @NonNull TextView aboutTvYinsi, @NonNull AppCompatImageView ivLogo,
      @NonNull TitleBar mTitleBar, @NonNull SettingBar menuCheckVersion,
      @NonNull SettingBar menuPhone, @NonNull SettingBar menuWebsite,
      @NonNull SettingBar menuWechat, @NonNull SettingBar sbWeb) {
    this.rootView = rootView;
    this.aboutTvFuwu = aboutTvFuwu;
    this.aboutTvYinsi = aboutTvYinsi;
    this.ivLogo = ivLogo;
    this.mTitleBar = mTitleBar;
    this.menuCheckVersion = menuCheckVersion;
    this.menuPhone = menuPhone;
    this.menuWebsite = menuWebsite;
    this.menuWechat = menuWechat;
    this.sbWeb = sbWeb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes inflate return the layout's own root rather than the
    // parent; the parent still supplies layout params, and attaching is done separately just
    // below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the first id
    // that was not found.
    missingId: {
      id = R.id.about_tv_fuwu;
      TextView aboutTvFuwu = ViewBindings.findChildViewById(rootView, id);
      if (aboutTvFuwu == null) {
        break missingId;
      }

      id = R.id.about_tv_yinsi;
      TextView aboutTvYinsi = ViewBindings.findChildViewById(rootView, id);
      if (aboutTvYinsi == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.menu_check_version;
      SettingBar menuCheckVersion = ViewBindings.findChildViewById(rootView, id);
      if (menuCheckVersion == null) {
        break missingId;
      }

      id = R.id.menu_phone;
      SettingBar menuPhone = ViewBindings.findChildViewById(rootView, id);
      if (menuPhone == null) {
        break missingId;
      }

      id = R.id.menu_website;
      SettingBar menuWebsite = ViewBindings.findChildViewById(rootView, id);
      if (menuWebsite == null) {
        break missingId;
      }

      id = R.id.menu_wechat;
      SettingBar menuWechat = ViewBindings.findChildViewById(rootView, id);
      if (menuWechat == null) {
        break missingId;
      }

      id = R.id.sbWeb;
      SettingBar sbWeb = ViewBindings.findChildViewById(rootView, id);
      if (sbWeb == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, aboutTvFuwu, aboutTvYinsi, ivLogo,
          mTitleBar, menuCheckVersion, menuPhone, menuWebsite, menuWechat, sbWeb);
    }
    // Only a break reaches this point; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
