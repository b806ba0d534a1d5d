/*
 * Binds the fragment_recruit layout, whose LinearLayout root holds three direct views and three
 * sub-layouts bound by their own binding classes. bind resolves ids in declaration order. Each
 * sub-layout's view is passed to its binding class as soon as it is found, so the holder exposes
 * nested bindings rather than raw views. A lookup that returns null ends bind with a
 * NullPointerException naming that id.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;

public final class FragmentRecruitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding object built from the view found under R.id.cameraman, not that View
   * itself.
   */
  @NonNull
  public final LayoutCameramanBinding cameraman;

  @NonNull
  public final AppCompatImageView ivJoin;

  @NonNull
  public final AppCompatImageView ivStep;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final LayoutPhotographerBinding photographer;

  @NonNull
  public final LayoutStenographerBinding stenographer;

  private FragmentRecruitBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCameramanBinding cameraman, @NonNull AppCompatImageView ivJoin,
      @NonNull AppCompatImageView ivStep, @NonNull TitleBar mTitleBar,
      @NonNull LayoutPhotographerBinding photographer,
      @NonNull LayoutStenographerBinding stenographer) {
    this.rootView = rootView;
    this.cameraman = cameraman;
    this.ivJoin = ivJoin;
    this.ivStep = ivStep;
    this.mTitleBar = mTitleBar;
    this.photographer = photographer;
    this.stenographer = stenographer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecruitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecruitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recruit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecruitBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cameraman;
      // Looked up as a plain View because only its presence is checked here; its typed children
      // are resolved by LayoutCameramanBinding.bind on the next line.
      View cameraman = ViewBindings.findChildViewById(rootView, id);
      if (cameraman == null) {
        break missingId;
      }
      // This nested bind runs before the remaining ids are checked, so anything it throws surfaces
      // ahead of a missing ivJoin or later view.
      LayoutCameramanBinding binding_cameraman = LayoutCameramanBinding.bind(cameraman);

      id = R.id.ivJoin;
      AppCompatImageView ivJoin = ViewBindings.findChildViewById(rootView, id);
      if (ivJoin == null) {
        break missingId;
      }

      id = R.id.ivStep;
      AppCompatImageView ivStep = ViewBindings.findChildViewById(rootView, id);
      if (ivStep == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.photographer;
      View photographer = ViewBindings.findChildViewById(rootView, id);
      if (photographer == null) {
        break missingId;
      }
      // Built only after cameraman, ivJoin, ivStep and mTitleBar have all been found.
      LayoutPhotographerBinding binding_photographer = LayoutPhotographerBinding.bind(photographer);

      id = R.id.stenographer;
      View stenographer = ViewBindings.findChildViewById(rootView, id);
      if (stenographer == null) {
        break missingId;
      }
      LayoutStenographerBinding binding_stenographer = LayoutStenographerBinding.bind(stenographer);

      // Nested bindings, not the raw sub-layout views, are handed to the constructor, in the same
      // order as the fields.
      return new FragmentRecruitBinding((LinearLayout) rootView, binding_cameraman, ivJoin, ivStep,
          mTitleBar, binding_photographer, binding_stenographer);
    }
    // Reached only through a break, so id names the lookup that returned null; an exception thrown
    // inside a nested bind never gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
