/*
 * Binds the fragment_live_list layout, whose root view is a StatusLayout, to typed fields. inflate
 * inflates the layout and passes the tree to bind. bind looks up five children by id, reuses the
 * root itself as mStatusLayout, and either returns a fully populated instance or throws.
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentLiveListBinding implements ViewBinding {
  /**
   * Same object as mStatusLayout, since bind passes the one cast root view for both.
   */
  @NonNull
  private final StatusLayout rootView;

  @NonNull
  public final AppCompatButton btnCreateLive;

  @NonNull
  public final LinearLayout llStorage;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final SmartRefreshLayout mSmartRefreshLayout;

  @NonNull
  public final StatusLayout mStatusLayout;

  @NonNull
  public final ShapeTextView tvStorage;

  private FragmentLiveListBinding(@NonNull StatusLayout rootView,
      @NonNull AppCompatButton btnCreateLive, @NonNull LinearLayout llStorage,
      @NonNull RecyclerView mRecyclerView, @NonNull SmartRefreshLayout mSmartRefreshLayout,
      @NonNull StatusLayout mStatusLayout, @NonNull ShapeTextView tvStorage) {
    this.rootView = rootView;
    this.btnCreateLive = btnCreateLive;
    this.llStorage = llStorage;
    this.mRecyclerView = mRecyclerView;
    this.mSmartRefreshLayout = mSmartRefreshLayout;
    this.mStatusLayout = mStatusLayout;
    this.tvStorage = tvStorage;
  }

  @Override
  @NonNull
  public StatusLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_list, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException. The inflate
    // call above never attaches on its own, so the root is added at most once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A break here leaves id at the lookup that failed, which the code after the block reports.
    missingId: {
      id = R.id.btnCreateLive;
      AppCompatButton btnCreateLive = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateLive == null) {
        break missingId;
      }

      id = R.id.llStorage;
      LinearLayout llStorage = ViewBindings.findChildViewById(rootView, id);
      if (llStorage == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSmartRefreshLayout;
      SmartRefreshLayout mSmartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSmartRefreshLayout == null) {
        break missingId;
      }

      // The root is not searched for but cast directly. A root that is not a StatusLayout throws
      // ClassCastException here, before tvStorage is looked up, rather than the missing-view
      // NullPointerException.
      StatusLayout mStatusLayout = (StatusLayout) rootView;

      id = R.id.tvStorage;
      ShapeTextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      // This second cast repeats the one taken for mStatusLayout and cannot fail once that one has
      // passed.
      return new FragmentLiveListBinding((StatusLayout) rootView, btnCreateLive, llStorage,
          mRecyclerView, mSmartRefreshLayout, mStatusLayout, tvStorage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing was dereferenced. Callers that catch it
    // see the full resource name of the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
