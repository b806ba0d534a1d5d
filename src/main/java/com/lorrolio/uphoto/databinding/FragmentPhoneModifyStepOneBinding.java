/*
 * Wraps the fragment_phone_modify_step_one layout, a LinearLayout holding a title bar and three
 * AppCompatTextViews, in typed fields. inflate creates the tree without attaching it and hands it
 * to bind. bind checks each required child in turn and builds the object only when all four exist.
 * A missing child is reported by resource name through a NullPointerException.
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

public final class FragmentPhoneModifyStepOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final AppCompatTextView tvBack;

  @NonNull
  public final AppCompatTextView tvModify;

  @NonNull
  public final AppCompatTextView tvPhoneNum;

  private FragmentPhoneModifyStepOneBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBar mTitleBar, @NonNull AppCompatTextView tvBack,
      @NonNull AppCompatTextView tvModify, @NonNull AppCompatTextView tvPhoneNum) {
    // Fields are assigned once here and are final, so the references stay fixed for the binding's
    // lifetime.
    this.rootView = rootView;
    this.mTitleBar = mTitleBar;
    this.tvBack = tvBack;
    this.tvModify = tvModify;
    this.tvPhoneNum = tvPhoneNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneModifyStepOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneModifyStepOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and parent only contributes layout parameters. When
    // attachToParent is true, addView below attaches the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_phone_modify_step_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneModifyStepOneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go mTitleBar, tvBack, tvModify, tvPhoneNum, each preceded by setting id. For
    // example, a layout lacking tvModify passes the first two checks, breaks with id set to
    // R.id.tvModify, and never searches for tvPhoneNum.
    missingId: {
      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvBack;
      AppCompatTextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvModify;
      AppCompatTextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tvPhoneNum;
      AppCompatTextView tvPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentPhoneModifyStepOneBinding((LinearLayout) rootView, mTitleBar, tvBack,
          tvModify, tvPhoneNum);
    }
    // The failing id is resolved to its package:type/entry name before the exception is thrown, so
    // the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
