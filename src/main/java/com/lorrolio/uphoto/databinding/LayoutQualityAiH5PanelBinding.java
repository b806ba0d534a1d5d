/*
 * Binds the views of the layout_quality_ai_h5_panel layout to typed fields: the back, minimize and
 * refresh buttons, a title, a dim view, a card and a fragment container. Both inflate overloads
 * build the view tree and pass its root to bind. bind can also take a tree inflated elsewhere; it
 * looks up each required child by ID and builds the binding through the private constructor. A
 * binding keeps only references set once at construction, so it stays tied to the one tree it was
 * made from.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class LayoutQualityAiH5PanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView btnQualityAiBack;

  @NonNull
  public final AppCompatImageView btnQualityAiMinimize;

  @NonNull
  public final AppCompatImageView btnQualityAiRefresh;

  @NonNull
  public final FragmentContainerView fcvQualityAiH5Web;

  @NonNull
  public final LinearLayout llQualityAiCard;

  /**
   * Not found by ID: bind casts the root view into this field, so it and getRoot() return the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout rootQualityAiH5Panel;

  @NonNull
  public final AppCompatTextView tvQualityAiPanelTitle;

  @NonNull
  public final View vQualityAiDim;

  private LayoutQualityAiH5PanelBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView btnQualityAiBack,
      @NonNull AppCompatImageView btnQualityAiMinimize,
      @NonNull AppCompatImageView btnQualityAiRefresh,
      @NonNull FragmentContainerView fcvQualityAiH5Web, @NonNull LinearLayout llQualityAiCard,
      @NonNull FrameLayout rootQualityAiH5Panel, @NonNull AppCompatTextView tvQualityAiPanelTitle,
      @NonNull View vQualityAiDim) {
    this.rootView = rootView;
    this.btnQualityAiBack = btnQualityAiBack;
    this.btnQualityAiMinimize = btnQualityAiMinimize;
    this.btnQualityAiRefresh = btnQualityAiRefresh;
    this.fcvQualityAiH5Web = fcvQualityAiH5Web;
    this.llQualityAiCard = llQualityAiCard;
    this.rootQualityAiH5Panel = rootQualityAiH5Panel;
    this.tvQualityAiPanelTitle = tvQualityAiPanelTitle;
    this.vQualityAiDim = vQualityAiDim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQualityAiH5PanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container, so
    // the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQualityAiH5PanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can make layout params suited
    // to the parent while this method decides on attaching. When attachToParent is true, parent
    // must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_quality_ai_h5_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQualityAiH5PanelBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out to report the first missing view ID.
    int id;
    missingId: {
      id = R.id.btnQualityAiBack;
      // findChildViewById searches only the root's descendants, never the root itself, which is
      // why the root's own field is filled by a cast further down.
      AppCompatImageView btnQualityAiBack = ViewBindings.findChildViewById(rootView, id);
      if (btnQualityAiBack == null) {
        break missingId;
      }

      id = R.id.btnQualityAiMinimize;
      AppCompatImageView btnQualityAiMinimize = ViewBindings.findChildViewById(rootView, id);
      if (btnQualityAiMinimize == null) {
        break missingId;
      }

      id = R.id.btnQualityAiRefresh;
      AppCompatImageView btnQualityAiRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnQualityAiRefresh == null) {
        break missingId;
      }

      id = R.id.fcvQualityAiH5Web;
      FragmentContainerView fcvQualityAiH5Web = ViewBindings.findChildViewById(rootView, id);
      if (fcvQualityAiH5Web == null) {
        break missingId;
      }

      id = R.id.llQualityAiCard;
      LinearLayout llQualityAiCard = ViewBindings.findChildViewById(rootView, id);
      if (llQualityAiCard == null) {
        break missingId;
      }

      // This throws ClassCastException if the view given to bind is not a FrameLayout; the same
      // object fills both the root and rootQualityAiH5Panel slots.
      FrameLayout rootQualityAiH5Panel = (FrameLayout) rootView;

      id = R.id.tvQualityAiPanelTitle;
      AppCompatTextView tvQualityAiPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityAiPanelTitle == null) {
        break missingId;
      }

      id = R.id.vQualityAiDim;
      View vQualityAiDim = ViewBindings.findChildViewById(rootView, id);
      if (vQualityAiDim == null) {
        break missingId;
      }

      return new LayoutQualityAiH5PanelBinding((FrameLayout) rootView, btnQualityAiBack,
          btnQualityAiMinimize, btnQualityAiRefresh, fcvQualityAiH5Web, llQualityAiCard,
          rootQualityAiH5Panel, tvQualityAiPanelTitle, vQualityAiDim);
    }
    // Example: if the back button is found but the minimize button is not, id still holds
    // R.id.btnQualityAiMinimize. getResourceName turns it into a package:id/btnQualityAiMinimize
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
