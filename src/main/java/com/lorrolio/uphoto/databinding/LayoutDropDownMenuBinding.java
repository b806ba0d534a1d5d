/*
 * Binds the drop-down menu layout, which has a photo menu and a video menu, each with its own
 * RecyclerView, plus a mode label for each and a shared background view. The two inflate overloads
 * inflate the layout and call bind. bind looks up all seven children in a fixed order and only
 * builds the binding once every one of them is present. The fields are final and refer straight
 * into the inflated hierarchy.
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

public final class LayoutDropDownMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any widget type carrying this id is accepted by the lookup.
   */
  @NonNull
  public final View listBackgroundView;

  @NonNull
  public final FrameLayout photoMenuView;

  @NonNull
  public final RecyclerView photoRecyclerView;

  @NonNull
  public final AppCompatTextView tvMode;

  @NonNull
  public final AppCompatTextView tvModeVideo;

  @NonNull
  public final FrameLayout videoMenuView;

  @NonNull
  public final RecyclerView videoRecyclerView;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees all seven
   * references are non-null.
   */
  private LayoutDropDownMenuBinding(@NonNull FrameLayout rootView,
      @NonNull View listBackgroundView, @NonNull FrameLayout photoMenuView,
      @NonNull RecyclerView photoRecyclerView, @NonNull AppCompatTextView tvMode,
      @NonNull AppCompatTextView tvModeVideo, @NonNull FrameLayout videoMenuView,
      @NonNull RecyclerView videoRecyclerView) {
    this.rootView = rootView;
    this.listBackgroundView = listBackgroundView;
    this.photoMenuView = photoMenuView;
    this.photoRecyclerView = photoRecyclerView;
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
  public static LayoutDropDownMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so the returned root is the layout's
   * FrameLayout and is what bind receives. When attachToParent is true, parent must be non-null
   * for addView.
   */
  @NonNull
  public static LayoutDropDownMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_drop_down_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDropDownMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The lookups run in the order listBackgroundView, photoMenuView, photoRecyclerView, tvMode,
    // tvModeVideo, videoMenuView, videoRecyclerView. The first absent view stops the block. For
    // example, if only tvModeVideo and videoRecyclerView are missing, the error names tvModeVideo.
    missingId: {
      id = R.id.listBackgroundView;
      View listBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (listBackgroundView == null) {
        break missingId;
      }

      id = R.id.photoMenuView;
      FrameLayout photoMenuView = ViewBindings.findChildViewById(rootView, id);
      if (photoMenuView == null) {
        break missingId;
      }

      id = R.id.photoRecyclerView;
      RecyclerView photoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photoRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvMode;
      AppCompatTextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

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

      // The cast requires a FrameLayout root. Any other root type throws ClassCastException even
      // when all children exist.
      return new LayoutDropDownMenuBinding((FrameLayout) rootView, listBackgroundView,
          photoMenuView, photoRecyclerView, tvMode, tvModeVideo, videoMenuView, videoRecyclerView);
    }
    // id holds the first id that was not found, and its resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
