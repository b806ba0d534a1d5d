/*
 * Holds typed references to the title bar and the three SwitchButton toggles of the
 * fragment_message_setting layout. Both inflate methods end in bind, and callers holding an
 * already inflated view can call bind directly. Because bind resolves every child before building
 * the object, any instance has all four fields set. A missing child aborts with an exception
 * naming the absent ID.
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
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class FragmentMessageSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final SwitchButton sbAi;

  @NonNull
  public final SwitchButton sbSpace;

  @NonNull
  public final SwitchButton sbVip;

  private FragmentMessageSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar mTitleBar,
      @NonNull SwitchButton sbAi, @NonNull SwitchButton sbSpace, @NonNull SwitchButton sbVip) {
    this.rootView = rootView;
    this.mTitleBar = mTitleBar;
    this.sbAi = sbAi;
    this.sbSpace = sbSpace;
    this.sbVip = sbVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so parent only lends layout parameters. Attaching
    // happens through the explicit addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_message_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching. On the first null, the break leaves the
    // block with id still naming that view. For example, a missing sbAi skips the sbSpace and
    // sbVip lookups, and the exception reports sbAi's resource name.
    missingId: {
      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.sbAi;
      SwitchButton sbAi = ViewBindings.findChildViewById(rootView, id);
      if (sbAi == null) {
        break missingId;
      }

      id = R.id.sbSpace;
      SwitchButton sbSpace = ViewBindings.findChildViewById(rootView, id);
      if (sbSpace == null) {
        break missingId;
      }

      id = R.id.sbVip;
      SwitchButton sbVip = ViewBindings.findChildViewById(rootView, id);
      if (sbVip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-ID exception.
      return new FragmentMessageSettingBinding((LinearLayout) rootView, mTitleBar, sbAi, sbSpace,
          sbVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
