/*
 * Binds the fragment_user_info layout, whose root is a LinearLayout, to six typed child views: a
 * round head image, a title bar and four SettingBar rows. inflate inflates the layout and hands
 * its root to bind, which finds each child by id in a fixed order and builds the binding only if
 * all six exist. Otherwise it throws, naming the first id that is absent.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds only the view references found at bind time; the public fields are final and non-null once
 * an instance exists.
 */
public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivHead;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SettingBar sbAddress;

  @NonNull
  public final SettingBar sbBirthday;

  @NonNull
  public final SettingBar sbName;

  @NonNull
  public final SettingBar sbSex;

  /**
   * Reached only from bind, after every lookup has returned a non-null view.
   */
  private FragmentUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivHead, @NonNull TitleBar mTitleBar,
      @NonNull SettingBar sbAddress, @NonNull SettingBar sbBirthday, @NonNull SettingBar sbName,
      @NonNull SettingBar sbSex) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.mTitleBar = mTitleBar;
    this.sbAddress = sbAddress;
    this.sbBirthday = sbBirthday;
    this.sbName = sbName;
    this.sbSex = sbSex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root, while parent still guides its layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    // Attachment follows inflation, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // A break from any check skips the return and lands on the throw below with id still set to
    // the failed lookup. For example, if sbBirthday is absent, sbName and sbSex are never
    // searched.
    missingId: {
      id = R.id.ivHead;
      CircleImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.sbAddress;
      SettingBar sbAddress = ViewBindings.findChildViewById(rootView, id);
      if (sbAddress == null) {
        break missingId;
      }

      id = R.id.sbBirthday;
      SettingBar sbBirthday = ViewBindings.findChildViewById(rootView, id);
      if (sbBirthday == null) {
        break missingId;
      }

      id = R.id.sbName;
      SettingBar sbName = ViewBindings.findChildViewById(rootView, id);
      if (sbName == null) {
        break missingId;
      }

      id = R.id.sbSex;
      SettingBar sbSex = ViewBindings.findChildViewById(rootView, id);
      if (sbSex == null) {
        break missingId;
      }

      // Casting to LinearLayout ties this binding to that root class; a different root class
      // throws ClassCastException.
      return new FragmentUserInfoBinding((LinearLayout) rootView, ivHead, mTitleBar, sbAddress,
          sbBirthday, sbName, sbSex);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
