/*
 * Wraps the view tree of the fragment_ftp_upload_success layout and exposes seven required
 * descendant views as public final fields, with the LinearLayout root available through getRoot.
 * Both inflate overloads build the tree and then pass it to bind. bind looks up every child by id
 * in a fixed order and creates the binding only when all of them are present. Otherwise it throws,
 * naming the first id it could not find. The constructor is private, so bind is the only way to
 * get an instance.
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

public final class FragmentFtpUploadSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDateView;

  @NonNull
  public final RecyclerView mDateRecyclerView;

  @NonNull
  public final RecyclerViewFastScroller mFastScroller;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final StickyHeadContainer mStickyHeadContainer;

  /**
   * This is a nested binding built from the view with id timeView, not a view itself. Children of
   * that included view are reached through this object, not through lookups in this class.
   */
  @NonNull
  public final AdapterUploadTimeBinding timeView;

  @NonNull
  public final AppCompatTextView tvDateClose;

  private FragmentFtpUploadSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDateView, @NonNull RecyclerView mDateRecyclerView,
      @NonNull RecyclerViewFastScroller mFastScroller, @NonNull RecyclerView mRecyclerView,
      @NonNull StickyHeadContainer mStickyHeadContainer, @NonNull AdapterUploadTimeBinding timeView,
      @NonNull AppCompatTextView tvDateClose) {
    this.rootView = rootView;
    this.llDateView = llDateView;
    this.mDateRecyclerView = mDateRecyclerView;
    this.mFastScroller = mFastScroller;
    this.mRecyclerView = mRecyclerView;
    this.mStickyHeadContainer = mStickyHeadContainer;
    this.timeView = timeView;
    this.tvDateClose = tvDateClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFtpUploadSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFtpUploadSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attachToRoot false even when attaching. A given parent then only
    // supplies the LayoutParams for the root, and addView below does the attaching. This way bind
    // always receives the new root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_ftp_upload_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFtpUploadSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block to the shared error path below. id is set
    // before every lookup, so after a break it still holds the id that was not found.
    // findChildViewById searches only below rootView.
    missingId: {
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
      // The view is found as a plain View because only its binding is kept;
      // AdapterUploadTimeBinding.bind turns it into that binding right after the null check.
      View timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }
      AdapterUploadTimeBinding binding_timeView = AdapterUploadTimeBinding.bind(timeView);

      id = R.id.tvDateClose;
      AppCompatTextView tvDateClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDateClose == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root is cast to LinearLayout after the
      // lookups, so a root of another type passes every check and then fails with
      // ClassCastException.
      return new FragmentFtpUploadSuccessBinding((LinearLayout) rootView, llDateView,
          mDateRecyclerView, mFastScroller, mRecyclerView, mStickyHeadContainer, binding_timeView,
          tvDateClose);
    }
    // Turns the numeric id into its full resource name. For example, if only tvDateClose is
    // absent, the six earlier lookups pass and id holds the tvDateClose id. The exception then
    // reads "Missing required view with ID: " followed by a name of the form
    // package:id/tvDateClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
