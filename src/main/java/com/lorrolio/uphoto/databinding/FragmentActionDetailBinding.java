/*
 * Gives typed access to the fragment_action_detail layout: a LinearLayout root with an mTitleBar,
 * two SettingBar rows (sbDetails, sbRemind) and four AppCompatTextView fields (tvAddress, tvDes,
 * tvTime, tvTitle). inflate builds the tree and hands the root to bind. bind resolves the seven
 * children by id in declaration order and stores them with the root in public final fields. The
 * holder is built only when every child is present; otherwise bind throws, naming the first
 * missing id. Callers therefore never see a holder with null fields.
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
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class FragmentActionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SettingBar sbDetails;

  @NonNull
  public final SettingBar sbRemind;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final AppCompatTextView tvDes;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so every instance comes from bind, after all seven views have been found.
   */
  private FragmentActionDetailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar mTitleBar,
      @NonNull SettingBar sbDetails, @NonNull SettingBar sbRemind,
      @NonNull AppCompatTextView tvAddress, @NonNull AppCompatTextView tvDes,
      @NonNull AppCompatTextView tvTime, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.mTitleBar = mTitleBar;
    this.sbDetails = sbDetails;
    this.sbRemind = sbRemind;
    this.tvAddress = tvAddress;
    this.tvDes = tvDes;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. attachToParent true adds the root
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_action_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Seven lookups run in order, each setting id first. For example, if sbRemind and tvTime are
    // both absent, the break at sbRemind leaves id as R.id.sbRemind, and tvTime is never checked.
    missingId: {
      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.sbDetails;
      SettingBar sbDetails = ViewBindings.findChildViewById(rootView, id);
      if (sbDetails == null) {
        break missingId;
      }

      id = R.id.sbRemind;
      SettingBar sbRemind = ViewBindings.findChildViewById(rootView, id);
      if (sbRemind == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      AppCompatTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDes;
      AppCompatTextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, or a ClassCastException is thrown.
      return new FragmentActionDetailBinding((LinearLayout) rootView, mTitleBar, sbDetails, sbRemind,
          tvAddress, tvDes, tvTime, tvTitle);
    }
    // The integer id is resolved to its full resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
