/*
 * Binds a LinearLayout header whose one required child is a MagicIndicator. Both inflate overloads
 * create the tree without the inflater attaching it, add it to the parent if asked, and hand it to
 * bind. bind resolves the indicator once and either returns a binding or throws.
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

import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutOrderListHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is found by id below the root, not taken from the root itself, and bind guarantees it is
   * non-null.
   */
  @NonNull
  public final MagicIndicator allMagicIndicator;

  private LayoutOrderListHeadBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator allMagicIndicator) {
    this.rootView = rootView;
    this.allMagicIndicator = allMagicIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderListHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOrderListHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps the bound view as the inflated root, not the parent that the
    // inflater would otherwise return.
    View root = inflater.inflate(R.layout.layout_order_list_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderListHeadBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.allMagicIndicator;
      MagicIndicator allMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (allMagicIndicator == null) {
        break missingId;
      }

      return new LayoutOrderListHeadBinding((LinearLayout) rootView, allMagicIndicator);
    }
    // This is reached only when allMagicIndicator was not found, so id here is always
    // R.id.allMagicIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
