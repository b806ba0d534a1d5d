/*
 * Wraps the inflated fragment_use_list layout, whose root is a FrameLayout, and exposes twelve of
 * its child views as typed public fields so callers never repeat lookups. Both inflate overloads
 * end in bind, which looks up each required child by resource id in a fixed order. Only when every
 * child is found does bind call the private constructor. If a child is missing, binding ends with
 * a NullPointerException naming that id, so a layout edit that drops or renames one of these ids
 * fails as soon as the view is bound.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Every field is final and assigned once, so each public view is non-null for the life of an
 * instance, and one instance belongs to exactly one inflated view tree.
 */
public final class FragmentUseListBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot; it is typed FrameLayout because bind
   * casts the inflated root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final LinearLayoutCompat llAiView;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final MagicIndicator mMagicIndicator;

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
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentUseListBinding(@NonNull FrameLayout rootView, @NonNull ClearEditText etSearch,
      @NonNull LinearLayoutCompat llAiView, @NonNull LinearLayout llHead,
      @NonNull FrameLayout mFrameLayout, @NonNull MagicIndicator mMagicIndicator,
      @NonNull RecyclerView mRecyclerView, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvConfirm, @NonNull ShapeTextView tvFilter,
      @NonNull TextView tvRecordNum, @NonNull ShapeTextView tvTime, @NonNull TextView tvUsedNum) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.llAiView = llAiView;
    this.llHead = llHead;
    this.mFrameLayout = mFrameLayout;
    this.mMagicIndicator = mMagicIndicator;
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
  public static FragmentUseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout root's own layout attributes have no container to be
    // resolved against; use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout root itself rather than the parent,
    // while the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_use_list, parent, false);
    // Attaching happens by hand after inflation, so a true flag with a null parent fails here with
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUseListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // Each lookup sets id before searching, so any break leaves id naming the view just looked
    // for. Because the order is fixed, if llHead and tvTime were both absent only llHead would be
    // reported, since the search never reaches tvTime.
    missingId: {
      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llAiView;
      LinearLayoutCompat llAiView = ViewBindings.findChildViewById(rootView, id);
      if (llAiView == null) {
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

      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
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

      // The cast assumes the layout root is a FrameLayout; any other root class raises
      // ClassCastException here instead of the missing-view error.
      return new FragmentUseListBinding((FrameLayout) rootView, etSearch, llAiView, llHead,
          mFrameLayout, mMagicIndicator, mRecyclerView, tvCancel, tvConfirm, tvFilter, tvRecordNum,
          tvTime, tvUsedNum);
    }
    // getResourceName gives the full package, type and entry name, so the message names the exact
    // id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
