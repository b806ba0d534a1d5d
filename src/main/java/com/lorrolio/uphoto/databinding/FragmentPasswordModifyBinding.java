/*
 * Provides typed fields for the fragment_password_modify layout: two PasswordEditText inputs and a
 * title bar under a LinearLayout root. The inflate methods create the view tree and pass it to
 * bind. bind searches for the three children in order and builds the object only if all are found.
 * Otherwise it throws an exception naming the first missing ID.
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
import com.lorrolio.uphoto.ui.view.PasswordEditText;

public final class FragmentPasswordModifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PasswordEditText etPasswordNew01;

  @NonNull
  public final PasswordEditText etPasswordNew02;

  @NonNull
  public final TitleBar mTitleBar;

  private FragmentPasswordModifyBinding(@NonNull LinearLayout rootView,
      @NonNull PasswordEditText etPasswordNew01, @NonNull PasswordEditText etPasswordNew02,
      @NonNull TitleBar mTitleBar) {
    this.rootView = rootView;
    this.etPasswordNew01 = etPasswordNew01;
    this.etPasswordNew02 = etPasswordNew02;
    this.mTitleBar = mTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false passed, the inflater leaves attaching to the code below, and parent only supplies
    // layout parameters. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_password_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordModifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is etPasswordNew01, etPasswordNew02, then mTitleBar, and id is updated before each
    // search. If etPasswordNew02 is absent, the break fires with id equal to R.id.etPasswordNew02,
    // and mTitleBar is never looked up.
    missingId: {
      id = R.id.etPasswordNew01;
      PasswordEditText etPasswordNew01 = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordNew01 == null) {
        break missingId;
      }

      id = R.id.etPasswordNew02;
      PasswordEditText etPasswordNew02 = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordNew02 == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException even though
      // every child was found.
      return new FragmentPasswordModifyBinding((LinearLayout) rootView, etPasswordNew01,
          etPasswordNew02, mTitleBar);
    }
    // The numeric id is mapped to its resource name so the exception text shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
