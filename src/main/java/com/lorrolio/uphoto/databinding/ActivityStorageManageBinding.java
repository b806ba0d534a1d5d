/*
 * Holds typed references to the views of the activity_storage_manage layout so callers need no
 * lookups of their own. Both inflate methods inflate that layout and pass its root to bind, which
 * can also be called directly on a view already inflated from it. bind looks up fifteen child
 * views by id in a fixed order and throws at the first one absent. If all are found, it wraps them
 * with the LinearLayout root in an instance whose fields are final.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.CenterCheckBox;
import com.lorrolio.uphoto.ui.view.ClearEditText;
import com.lorrolio.uphoto.ui.view.XCollapsingToolbarLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Instances come only from bind, because the constructor is private. Each public field is filled
 * from the id with the same spelling or its underscore form: ctlHomeBar comes from
 * R.id.ctl_home_bar.
 */
public final class ActivityStorageManageBinding implements ViewBinding {
  /**
   * Handed out only through getRoot, which returns it typed as LinearLayout rather than plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CenterCheckBox cbSelectAll;

  @NonNull
  public final XCollapsingToolbarLayout ctlHomeBar;

  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final LinearLayout llSpace;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ProgressBar pbStorage;

  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final AppCompatTextView tvBuyStorage;

  @NonNull
  public final AppCompatTextView tvDeleteAll;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final AppCompatTextView tvSpaceAll;

  @NonNull
  public final AppCompatTextView tvSpaceUsed;

  @NonNull
  public final ShapeTextView tvStorageType;

  private ActivityStorageManageBinding(@NonNull LinearLayout rootView,
      @NonNull CenterCheckBox cbSelectAll, @NonNull XCollapsingToolbarLayout ctlHomeBar,
      @NonNull ClearEditText etSearch, @NonNull LinearLayout llSpace,
      @NonNull MagicIndicator mMagicIndicator, @NonNull RecyclerView mRecyclerView,
      @NonNull TitleBar mTitleBar, @NonNull ProgressBar pbStorage, @NonNull RelativeLayout rlEdit,
      @NonNull AppCompatTextView tvBuyStorage, @NonNull AppCompatTextView tvDeleteAll,
      @NonNull AppCompatTextView tvEdit, @NonNull AppCompatTextView tvSpaceAll,
      @NonNull AppCompatTextView tvSpaceUsed, @NonNull ShapeTextView tvStorageType) {
    this.rootView = rootView;
    this.cbSelectAll = cbSelectAll;
    this.ctlHomeBar = ctlHomeBar;
    this.etSearch = etSearch;
    this.llSpace = llSpace;
    this.mMagicIndicator = mMagicIndicator;
    this.mRecyclerView = mRecyclerView;
    this.mTitleBar = mTitleBar;
    this.pbStorage = pbStorage;
    this.rlEdit = rlEdit;
    this.tvBuyStorage = tvBuyStorage;
    this.tvDeleteAll = tvDeleteAll;
    this.tvEdit = tvEdit;
    this.tvSpaceAll = tvSpaceAll;
    this.tvSpaceUsed = tvSpaceUsed;
    this.tvStorageType = tvStorageType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStorageManageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout params for the layout's root.
    // Any width and height set on that root are therefore not applied until the view is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStorageManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, while a non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_storage_manage, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStorageManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the shared throw
    // below. Reaching the return means all fifteen views were found.
    missingId: {
      // Order decides the error. If etSearch and tvEdit were both absent, the third check would
      // break with id still holding R.id.etSearch, so only that name is reported.
      id = R.id.cbSelectAll;
      CenterCheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.ctl_home_bar;
      XCollapsingToolbarLayout ctlHomeBar = ViewBindings.findChildViewById(rootView, id);
      if (ctlHomeBar == null) {
        break missingId;
      }

      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llSpace;
      LinearLayout llSpace = ViewBindings.findChildViewById(rootView, id);
      if (llSpace == null) {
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

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.pbStorage;
      ProgressBar pbStorage = ViewBindings.findChildViewById(rootView, id);
      if (pbStorage == null) {
        break missingId;
      }

      id = R.id.rlEdit;
      RelativeLayout rlEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.tvBuyStorage;
      AppCompatTextView tvBuyStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyStorage == null) {
        break missingId;
      }

      id = R.id.tvDeleteAll;
      AppCompatTextView tvDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAll == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      AppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvSpaceAll;
      AppCompatTextView tvSpaceAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceAll == null) {
        break missingId;
      }

      id = R.id.tvSpaceUsed;
      AppCompatTextView tvSpaceUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceUsed == null) {
        break missingId;
      }

      id = R.id.tvStorageType;
      ShapeTextView tvStorageType = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageType == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Any other root type fails
      // here with ClassCastException instead of the missing-view error.
      return new ActivityStorageManageBinding((LinearLayout) rootView, cbSelectAll, ctlHomeBar,
          etSearch, llSpace, mMagicIndicator, mRecyclerView, mTitleBar, pbStorage, rlEdit,
          tvBuyStorage, tvDeleteAll, tvEdit, tvSpaceAll, tvSpaceUsed, tvStorageType);
    }
    // id is definitely assigned here because every break follows an assignment. getResourceName
    // turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
