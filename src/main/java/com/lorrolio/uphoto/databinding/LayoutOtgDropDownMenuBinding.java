/*
 * Binds a layout with a FrameLayout root that holds three FrameLayouts, three RecyclerViews, a
 * plain View and three text views. Both inflate overloads build the tree detached, attach it to
 * the parent only on request, and pass it to bind. bind resolves all ten children in a fixed
 * order, recording each id before its lookup. It constructs the binding only once every view is
 * found; otherwise it throws, naming the first failure, so a caller never receives a partly filled
 * binding.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutOtgDropDownMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout leftMenuView;

  @NonNull
  public final RecyclerView leftRecyclerView;

  /**
   * Declared as plain View, so the lookup accepts any view class for this id.
   */
  @NonNull
  public final View listBackgroundView;

  @NonNull
  public final RecyclerView photoRecyclerView;

  @NonNull
  public final FrameLayout rightMenuView;

  @NonNull
  public final AppCompatTextView tvCardName;

  @NonNull
  public final AppCompatTextView tvMode;

  @NonNull
  public final AppCompatTextView tvModeVideo;

  @NonNull
  public final FrameLayout videoMenuView;

  @NonNull
  public final RecyclerView videoRecyclerView;

  private LayoutOtgDropDownMenuBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout leftMenuView, @NonNull RecyclerView leftRecyclerView,
      @NonNull View listBackgroundView, @NonNull RecyclerView photoRecyclerView,
      @NonNull FrameLayout rightMenuView, @NonNull AppCompatTextView tvCardName,
      @NonNull AppCompatTextView tvMode, @NonNull AppCompatTextView tvModeVideo,
      @NonNull FrameLayout videoMenuView, @NonNull RecyclerView videoRecyclerView) {
    this.rootView = rootView;
    this.leftMenuView = leftMenuView;
    this.leftRecyclerView = leftRecyclerView;
    this.listBackgroundView = listBackgroundView;
    this.photoRecyclerView = photoRecyclerView;
    this.rightMenuView = rightMenuView;
    this.tvCardName = tvCardName;
    this.tvMode = tvMode;
    this.tvModeVideo = tvModeVideo;
    this.videoMenuView = videoMenuView;
    this.videoRecyclerView = videoRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOtgDropDownMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOtgDropDownMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the view handed to bind is the inflated
    // FrameLayout root in both cases.
    View root = inflater.inflate(R.layout.layout_otg_drop_down_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOtgDropDownMenuBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Each break leaves this block with id set to the view that failed. The return inside the
    // block is the only way out with a binding.
    missingId: {
      id = R.id.leftMenuView;
      FrameLayout leftMenuView = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuView == null) {
        break missingId;
      }

      id = R.id.leftRecyclerView;
      RecyclerView leftRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (leftRecyclerView == null) {
        break missingId;
      }

      id = R.id.listBackgroundView;
      View listBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (listBackgroundView == null) {
        break missingId;
      }

      id = R.id.photoRecyclerView;
      RecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.rightMenuView;
      FrameLayout rightMenuView = ViewBindings.findChildViewById(rootView, id);
      if (rightMenuView == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      AppCompatTextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvMode;
      AppCompatTextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      // Order matters only for reporting. If tvMode and tvModeVideo are both absent, the block
      // breaks at tvMode and tvModeVideo is never searched.
      id = R.id.tvModeVideo;
      AppCompatTextView tvModeVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvModeVideo == null) {
        break missingId;
      }

      id = R.id.videoMenuView;
      FrameLayout videoMenuView = ViewBindings.findChildViewById(rootView, id);
      if (videoMenuView == null) {
        break missingId;
      }

      id = R.id.videoRecyclerView;
      RecyclerView videoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (videoRecyclerView == null) {
        break missingId;
      }

      // Several parameters share a type (three FrameLayouts, three RecyclerViews and three text
      // views), so the compiler cannot catch arguments passed in the wrong position.
      return new LayoutOtgDropDownMenuBinding((FrameLayout) rootView, leftMenuView,
          leftRecyclerView, listBackgroundView, photoRecyclerView, rightMenuView, tvCardName,
          tvMode, tvModeVideo, videoMenuView, videoRecyclerView);
    }
    // For example, a layout lacking videoRecyclerView passes nine lookups, breaks on the tenth,
    // and reports the full resource name of R.id.videoRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
