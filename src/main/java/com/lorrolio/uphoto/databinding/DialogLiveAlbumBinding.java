/*
 * Binds the views of the dialog_live_album layout: inflate turns the layout into views, and bind
 * checks that each required child is present and keeps typed references to them in final fields.
 * Control always ends in bind. It either builds one instance holding a LinearLayout root, a close
 * image, a RecyclerView, a SimpleLayout, a commit text and a title, or throws naming the first id
 * it could not find. Instances hold no state beyond these view references.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SimpleLayout;

public final class DialogLiveAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same view object as rootView, exposed under the layout's root id; bind stores the root cast to
   * LinearLayout here rather than looking it up.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final SimpleLayout mSimpleLayout;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogLiveAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivClose,
      @NonNull RecyclerView mRecyclerView, @NonNull SimpleLayout mSimpleLayout,
      @NonNull ShapeTextView tvCommit, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivClose = ivClose;
    this.mRecyclerView = mRecyclerView;
    this.mSimpleLayout = mSimpleLayout;
    this.tvCommit = tvCommit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off even when a parent is given, so the parent only supplies layout
    // params and bind always receives the layout's own root rather than the parent. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_live_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveAlbumBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    missingId: {
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      // id is reassigned before every lookup, so when a break happens it holds the id that failed.
      // For example, if ivClose is found but mRecyclerView is not, the message names mRecyclerView
      // and later ids are never tried.
      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSimpleLayout;
      SimpleLayout mSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSimpleLayout == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogLiveAlbumBinding((LinearLayout) rootView, immersiveDialogRootView, ivClose,
          mRecyclerView, mSimpleLayout, tvCommit, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
