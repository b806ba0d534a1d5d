/*
 * Holds typed references to the views of the fragment_live_flow_use_list layout, so callers reach
 * them without their own findViewById calls. A caller gets an instance from inflate, which
 * inflates the layout and hands the new tree to bind, or calls bind directly on a tree it already
 * has. bind resolves ten child views by id in a fixed order and either builds the object from all
 * of them or throws, so an instance never holds a null field. Fields are final and set once in the
 * private constructor.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class FragmentLiveFlowUseListBinding implements ViewBinding {
  /**
   * The inflated tree's top view, returned by getRoot. bind casts the passed view to FrameLayout,
   * so a layout with another root type throws ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final ShapeTextView tvFilter;

  @NonNull
  public final TextView tvRecordNum;

  @NonNull
  public final ShapeTextView tvTime;

  @NonNull
  public final TextView tvUsedNum;

  /**
   * Private so that instances come only from bind, after every view has been checked non-null.
   */
  private FragmentLiveFlowUseListBinding(@NonNull FrameLayout rootView,
      @NonNull ClearEditText etSearch, @NonNull LinearLayout llHead,
      @NonNull FrameLayout mFrameLayout, @NonNull RecyclerView mRecyclerView,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvConfirm,
      @NonNull ShapeTextView tvFilter, @NonNull TextView tvRecordNum, @NonNull ShapeTextView tvTime,
      @NonNull TextView tvUsedNum) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.llHead = llHead;
    this.mFrameLayout = mFrameLayout;
    this.mRecyclerView = mRecyclerView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvFilter = tvFilter;
    this.tvRecordNum = tvRecordNum;
    this.tvTime = tvTime;
    this.tvUsedNum = tvUsedNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveFlowUseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveFlowUseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build the root's layout params from it, but passes false
    // for attaching, which is done by addView below when asked. With attachToParent true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_live_flow_use_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Goes through bind rather than the constructor, so inflated trees get the same null checks as
    // trees supplied by callers.
    return bind(root);
  }

  @NonNull
  public static FragmentLiveFlowUseListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it just
    // tried. The return inside is reached only when all ten lookups succeed. For example, if
    // etSearch is found but llHead is not, id is R.id.llHead when the block exits.
    missingId: {
      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llHead;
      LinearLayout llHead = ViewBindings.findChildViewById(rootView, id);
      if (llHead == null) {
        break missingId;
      }

      id = R.id.mFrameLayout;
      FrameLayout mFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (mFrameLayout == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvFilter;
      ShapeTextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tvRecordNum;
      TextView tvRecordNum = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordNum == null) {
        break missingId;
      }

      id = R.id.tvTime;
      ShapeTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUsedNum;
      TextView tvUsedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedNum == null) {
        break missingId;
      }

      return new FragmentLiveFlowUseListBinding((FrameLayout) rootView, etSearch, llHead,
          mFrameLayout, mRecyclerView, tvCancel, tvConfirm, tvFilter, tvRecordNum, tvTime,
          tvUsedNum);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
