/*
 * Binds the fragment_work layout, rooted in a FrameLayout, to two image views, a MagicIndicator, a
 * TitleBar and a ViewPager. Both inflate overloads end in bind, which searches the root for each
 * id in turn and constructs the binding only once all five are present. The first absent id is
 * reported through a NullPointerException.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentWorkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivCacheLib;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final TitleBar mTitleBar;

  /**
   * bind assigns whatever view carries the mViewPager id; if the layout puts a view of an
   * unrelated class under that id, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ViewPager mViewPager;

  private FragmentWorkBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivCacheLib, @NonNull AppCompatImageView ivSearch,
      @NonNull MagicIndicator mMagicIndicator, @NonNull TitleBar mTitleBar,
      @NonNull ViewPager mViewPager) {
    this.rootView = rootView;
    this.ivCacheLib = ivCacheLib;
    this.ivSearch = ivSearch;
    this.mMagicIndicator = mMagicIndicator;
    this.mTitleBar = mTitleBar;
    this.mViewPager = mViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_work, parent, false);
    // Manual attach after inflation; a null parent with a true flag throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // id is rewritten before each search, so when a check breaks out it still holds the id of the
    // view that was not found.
    missingId: {
      id = R.id.ivCacheLib;
      AppCompatImageView ivCacheLib = ViewBindings.findChildViewById(rootView, id);
      if (ivCacheLib == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the layout root to be a
      // FrameLayout.
      return new FragmentWorkBinding((FrameLayout) rootView, ivCacheLib, ivSearch, mMagicIndicator,
          mTitleBar, mViewPager);
    }
    // Builds the message from the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
