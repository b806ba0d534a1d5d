/*
 * Binds the fragment_live layout, which has a LinearLayout root, to three descendant views: a
 * MagicIndicator, a ViewPager and a FrameLayout. inflate builds the tree and delegates to bind.
 * bind resolves the views by id in that order and throws NullPointerException naming the first id
 * that is missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator allMagicIndicator;

  @NonNull
  public final ViewPager mViewpager;

  @NonNull
  public final FrameLayout magicIndicatorView;

  private FragmentLiveBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator allMagicIndicator, @NonNull ViewPager mViewpager,
      @NonNull FrameLayout magicIndicatorView) {
    this.rootView = rootView;
    this.allMagicIndicator = allMagicIndicator;
    this.mViewpager = mViewpager;
    this.magicIndicatorView = magicIndicatorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the new root for bind. A given parent only
    // supplies its LayoutParams, and addView does the attaching.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the shared error path, where id still names the view that was not
    // found. Only descendants of rootView are searched.
    missingId: {
      id = R.id.allMagicIndicator;
      MagicIndicator allMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (allMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mViewpager;
      ViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
      if (mViewpager == null) {
        break missingId;
      }

      id = R.id.magicIndicatorView;
      FrameLayout magicIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicatorView == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new FragmentLiveBinding((LinearLayout) rootView, allMagicIndicator, mViewpager,
          magicIndicatorView);
    }
    // For example, if only magicIndicatorView is absent, the first two lookups pass and the
    // message ends with the resource name for magicIndicatorView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
