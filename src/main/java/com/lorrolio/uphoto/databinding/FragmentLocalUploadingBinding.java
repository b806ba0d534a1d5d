/*
 * Binds fragment_local_uploading to typed fields, including a nested AdapterUploadTimeBinding for
 * the timeView subtree. inflate inflates the layout and calls bind. bind resolves ten children by
 * id in declaration order, binds the timeView subtree through its own bind method, and returns an
 * instance only when every lookup succeeds. Since the fields are final and checked non-null,
 * callers can use them without null checks once they have an instance.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.RecyclerViewFastScroller;
import com.lorrolio.uphoto.ui.view.StickyHeadContainer;

public final class FragmentLocalUploadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llDateView;

  /**
   * A second RecyclerView held alongside mRecyclerView. The two are resolved by separate ids, so
   * neither stands in for the other.
   */
  @NonNull
  public final RecyclerView mDateRecyclerView;

  @NonNull
  public final RecyclerViewFastScroller mFastScroller;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final StickyHeadContainer mStickyHeadContainer;

  /**
   * The binding object for the timeView subtree rather than a View. Its inner views come from
   * AdapterUploadTimeBinding.bind.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final AppCompatTextView tvCustomerCamera;

  @NonNull
  public final AppCompatTextView tvDateClose;

  @NonNull
  public final AppCompatTextView tvSelectPhoto;

  /**
   * Argument order must match the order bind passes them. Several arguments share a type (three
   * LinearLayouts counting the root, two RecyclerViews, three AppCompatTextViews), so a swap among
   * them would still compile.
   */
  private FragmentLocalUploadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llDateView,
      @NonNull RecyclerView mDateRecyclerView, @NonNull RecyclerViewFastScroller mFastScroller,
      @NonNull RecyclerView mRecyclerView, @NonNull StickyHeadContainer mStickyHeadContainer,
      @NonNull AdapterUploadTimeBinding timeView, @NonNull AppCompatTextView tvCustomerCamera,
      @NonNull AppCompatTextView tvDateClose, @NonNull AppCompatTextView tvSelectPhoto) {
    this.rootView = rootView;
    this.llBottom = llBottom;
    this.llDateView = llDateView;
    this.mDateRecyclerView = mDateRecyclerView;
    this.mFastScroller = mFastScroller;
    this.mRecyclerView = mRecyclerView;
    this.mStickyHeadContainer = mStickyHeadContainer;
    this.timeView = timeView;
    this.tvCustomerCamera = tvCustomerCamera;
    this.tvDateClose = tvDateClose;
    this.tvSelectPhoto = tvSelectPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalUploadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalUploadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. When attachToParent is true, the root is added below, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_local_uploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalUploadingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run in a fixed order and stop at the first null, leaving id at that lookup so the
    // code after the block can name it. For example, if mFastScroller is absent, id is
    // R.id.mFastScroller and no later view is searched.
    missingId: {
      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llDateView;
      LinearLayout llDateView = ViewBindings.findChildViewById(rootView, id);
      if (llDateView == null) {
        break missingId;
      }

      id = R.id.mDateRecyclerView;
      RecyclerView mDateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mDateRecyclerView == null) {
        break missingId;
      }

      id = R.id.mFastScroller;
      RecyclerViewFastScroller mFastScroller = ViewBindings.findChildViewById(rootView, id);
      if (mFastScroller == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mStickyHeadContainer;
      StickyHeadContainer mStickyHeadContainer = ViewBindings.findChildViewById(rootView, id);
      if (mStickyHeadContainer == null) {
        break missingId;
      }

      id = R.id.timeView;
      // Fetched as a plain View because its children are resolved by the nested binding, not here.
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      // Any view missing inside the timeView subtree is reported by the nested bind, which runs
      // before tvCustomerCamera and the later views are checked.
      AdapterUploadTimeBinding binding_timeView = AdapterUploadTimeBinding.bind(timeView);

      id = R.id.tvCustomerCamera;
      AppCompatTextView tvCustomerCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerCamera == null) {
        break missingId;
      }

      id = R.id.tvDateClose;
      AppCompatTextView tvDateClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDateClose == null) {
        break missingId;
      }

      id = R.id.tvSelectPhoto;
      AppCompatTextView tvSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectPhoto == null) {
        break missingId;
      }

      return new FragmentLocalUploadingBinding((LinearLayout) rootView, llBottom, llDateView,
          mDateRecyclerView, mFastScroller, mRecyclerView, mStickyHeadContainer,
          binding_timeView, tvCustomerCamera, tvDateClose, tvSelectPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
