/*
 * Binds fragment_local_upload to a RecyclerView plus two nested bindings for the networkView and
 * spaceView sub-layouts. bind finds each child by id and hands the two sub-layout roots to
 * LayoutNetworkBinding.bind and LayoutSpaceBinding.bind, so the whole nested tree is resolved when
 * an instance is made.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class FragmentLocalUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView mRecyclerView;

  /**
   * The binding object for the networkView subtree, not the view itself. Its own views are reached
   * through it.
   */
  @NonNull
  public final LayoutNetworkBinding networkView;

  @NonNull
  public final LayoutSpaceBinding spaceView;

  private FragmentLocalUploadBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView mRecyclerView, @NonNull LayoutNetworkBinding networkView,
      @NonNull LayoutSpaceBinding spaceView) {
    this.rootView = rootView;
    this.mRecyclerView = mRecyclerView;
    this.networkView = networkView;
    this.spaceView = spaceView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. When attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_local_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalUploadBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      // Found as a plain View because it is the root of a sub-layout. The nested bind call below
      // checks its children.
      id = R.id.networkView;
      View networkView = ViewBindings.findChildViewById(rootView, id);
      if (networkView == null) {
        break missingId;
      }
      // Runs before spaceView is looked up, so a view missing inside the network sub-layout is
      // reported by the nested bind before a missing spaceView can be.
      LayoutNetworkBinding binding_networkView = LayoutNetworkBinding.bind(networkView);

      id = R.id.spaceView;
      View spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }
      LayoutSpaceBinding binding_spaceView = LayoutSpaceBinding.bind(spaceView);

      return new FragmentLocalUploadBinding((LinearLayout) rootView, mRecyclerView,
          binding_networkView, binding_spaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
