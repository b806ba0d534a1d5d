/*
 * Binds fragment_local_upload_failed to typed fields for six of its views under a LinearLayout
 * root. inflate creates the tree and calls bind. bind checks each view by id in the order the
 * fields are declared and builds the object only when all are present, so every public field is
 * non-null.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class FragmentLocalUploadFailedBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout after all lookups pass,
   * so a root of another type throws ClassCastException only then.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelectAll;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final AppCompatTextView tvDel;

  @NonNull
  public final AppCompatTextView tvReUpload;

  /**
   * Reached only from bind, which has already checked every argument for null.
   */
  private FragmentLocalUploadFailedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSelectAll, @NonNull LinearLayout llSelectAll,
      @NonNull RecyclerView mRecyclerView, @NonNull RelativeLayout rlEdit,
      @NonNull AppCompatTextView tvDel, @NonNull AppCompatTextView tvReUpload) {
    this.rootView = rootView;
    this.ivSelectAll = ivSelectAll;
    this.llSelectAll = llSelectAll;
    this.mRecyclerView = mRecyclerView;
    this.rlEdit = rlEdit;
    this.tvDel = tvDel;
    this.tvReUpload = tvReUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalUploadFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalUploadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the view is added once, through addView, and only when asked.
    View root = inflater.inflate(R.layout.fragment_local_upload_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalUploadFailedBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // id records the last lookup tried. A break from any of the six checks leaves it on the view
    // that was null, for example on R.id.rlEdit when the first three are found and rlEdit is not.
    missingId: {
      id = R.id.ivSelectAll;
      AppCompatImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.llSelectAll;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.rlEdit;
      RelativeLayout rlEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.tvDel;
      AppCompatTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tvReUpload;
      AppCompatTextView tvReUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvReUpload == null) {
        break missingId;
      }

      return new FragmentLocalUploadFailedBinding((LinearLayout) rootView, ivSelectAll, llSelectAll,
          mRecyclerView, rlEdit, tvDel, tvReUpload);
    }
    // Name resolution happens only on failure, so a successful bind does no resource lookups by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
