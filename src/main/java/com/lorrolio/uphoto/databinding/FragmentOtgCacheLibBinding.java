/*
 * Exposes the fragment_otg_cache_lib layout's button, list, title bar and warning text as typed
 * fields under a LinearLayout root. The inflate overloads create the tree and pass it to bind,
 * which looks up the four children in a fixed order. Construction happens only after all four are
 * found. If any is absent, bind throws a NullPointerException carrying that view's resource name
 * instead.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class FragmentOtgCacheLibBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ShapeTextView tvWarn;

  private FragmentOtgCacheLibBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull RecyclerView mRecyclerView,
      @NonNull TitleBar mTitleBar, @NonNull ShapeTextView tvWarn) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtgCacheLibBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtgCacheLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent serves only for layout parameters. When
    // attachToParent is true, addView below attaches the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_otg_cache_lib, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtgCacheLibBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order btnCreate, mRecyclerView, mTitleBar, tvWarn, and id is reassigned
    // before each one. If mTitleBar is absent, btnCreate and mRecyclerView have been found, tvWarn
    // is never searched, and id holds R.id.mTitleBar when the break leaves the block.
    missingId: {
      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      ShapeTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast fails with ClassCastException if the
      // layout root is not a LinearLayout.
      return new FragmentOtgCacheLibBinding((LinearLayout) rootView, btnCreate, mRecyclerView,
          mTitleBar, tvWarn);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message
    // identifies the view without the caller decoding the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
