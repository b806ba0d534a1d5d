/*
 * Holds typed references to the views of the adapter_fast_upload_video layout, so callers can
 * reach them without their own findViewById calls. A caller gets an instance from one of the
 * inflate overloads, which inflate the layout and pass its root to bind, or calls bind directly on
 * a root it already has. bind looks up each required child by id and hands them all to the private
 * constructor, so an instance exists only when every field points at a real view. The root must be
 * a NestedScrollView, and getRoot and nsView both return that same root.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

/**
 * The fields are final and set once in the constructor. Every holder of this binding shares the
 * one inflated hierarchy, because the fields are references to views, not copies of them.
 */
public final class AdapterFastUploadVideoBinding implements ViewBinding {
  /**
   * This is the root of the inflated hierarchy and is returned by getRoot. It is private because
   * nsView exposes the same object publicly.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout clFtpVideo;

  @NonNull
  public final ConstraintLayout clLocalVideo;

  @NonNull
  public final ConstraintLayout clOtgVideo;

  @NonNull
  public final ConstraintLayout clPcVideo;

  @NonNull
  public final ConstraintLayout clSdCardVideo;

  @NonNull
  public final AppCompatImageView ivFtpVideo;

  /**
   * ivFtpWhyVideo is bound as an AppCompatTextView, so the layout view with this id must be a text
   * view or a subclass of one.
   */
  @NonNull
  public final AppCompatTextView ivFtpWhyVideo;

  @NonNull
  public final AppCompatImageView ivLoc;

  @NonNull
  public final AppCompatImageView ivOtgVideo;

  /**
   * ivOtgWhyVideo is also an AppCompatTextView. A layout view of another type here makes bind fail
   * with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AppCompatTextView ivOtgWhyVideo;

  @NonNull
  public final AppCompatImageView ivPc;

  @NonNull
  public final AppCompatImageView ivSdCardVideo;

  @NonNull
  public final RecyclerView mRecyclerView;

  /**
   * This is the same object as rootView, because bind fills it by casting the root. Changing the
   * root type in the layout breaks both.
   */
  @NonNull
  public final NestedScrollView nsView;

  /**
   * This field is bound from the id tv_arrow_03, and tvArrow04, tvLab02 and tvLab03 follow the
   * same pattern. The field names drop the underscores, so search the layout by the id form.
   */
  @NonNull
  public final AppCompatTextView tvArrow03;

  @NonNull
  public final AppCompatTextView tvArrow04;

  @NonNull
  public final AppCompatTextView tvFtpDesVideo;

  @NonNull
  public final AppCompatTextView tvFtpVideo;

  @NonNull
  public final AppCompatTextView tvLab02;

  @NonNull
  public final AppCompatTextView tvLab03;

  @NonNull
  public final AppCompatTextView tvLocal;

  @NonNull
  public final AppCompatTextView tvLocalDes;

  @NonNull
  public final AppCompatTextView tvOtgDesVideo;

  @NonNull
  public final AppCompatTextView tvOtgVideo;

  @NonNull
  public final AppCompatTextView tvPc;

  @NonNull
  public final AppCompatTextView tvPcCopy;

  @NonNull
  public final AppCompatTextView tvPcDes;

  @NonNull
  public final AppCompatTextView tvSdCardDesVideo;

  @NonNull
  public final AppCompatTextView tvSdCardVideo;

  private AdapterFastUploadVideoBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clFtpVideo, @NonNull ConstraintLayout clLocalVideo,
      @NonNull ConstraintLayout clOtgVideo, @NonNull ConstraintLayout clPcVideo,
      @NonNull ConstraintLayout clSdCardVideo, @NonNull AppCompatImageView ivFtpVideo,
      @NonNull AppCompatTextView ivFtpWhyVideo, @NonNull AppCompatImageView ivLoc,
      @NonNull AppCompatImageView ivOtgVideo, @NonNull AppCompatTextView ivOtgWhyVideo,
      @NonNull AppCompatImageView ivPc, @NonNull AppCompatImageView ivSdCardVideo,
      @NonNull RecyclerView mRecyclerView, @NonNull NestedScrollView nsView,
      @NonNull AppCompatTextView tvArrow03, @NonNull AppCompatTextView tvArrow04,
      @NonNull AppCompatTextView tvFtpDesVideo, @NonNull AppCompatTextView tvFtpVideo,
      @NonNull AppCompatTextView tvLab02, @NonNull AppCompatTextView tvLab03,
      @NonNull AppCompatTextView tvLocal, @NonNull AppCompatTextView tvLocalDes,
      @NonNull AppCompatTextView tvOtgDesVideo, @NonNull AppCompatTextView tvOtgVideo,
      @NonNull AppCompatTextView tvPc, @NonNull AppCompatTextView tvPcCopy,
      @NonNull AppCompatTextView tvPcDes, @NonNull AppCompatTextView tvSdCardDesVideo,
      @NonNull AppCompatTextView tvSdCardVideo) {
    this.rootView = rootView;
    this.clFtpVideo = clFtpVideo;
    this.clLocalVideo = clLocalVideo;
    this.clOtgVideo = clOtgVideo;
    this.clPcVideo = clPcVideo;
    this.clSdCardVideo = clSdCardVideo;
    this.ivFtpVideo = ivFtpVideo;
    this.ivFtpWhyVideo = ivFtpWhyVideo;
    this.ivLoc = ivLoc;
    this.ivOtgVideo = ivOtgVideo;
    this.ivOtgWhyVideo = ivOtgWhyVideo;
    this.ivPc = ivPc;
    this.ivSdCardVideo = ivSdCardVideo;
    this.mRecyclerView = mRecyclerView;
    this.nsView = nsView;
    this.tvArrow03 = tvArrow03;
    this.tvArrow04 = tvArrow04;
    this.tvFtpDesVideo = tvFtpDesVideo;
    this.tvFtpVideo = tvFtpVideo;
    this.tvLab02 = tvLab02;
    this.tvLab03 = tvLab03;
    this.tvLocal = tvLocal;
    this.tvLocalDes = tvLocalDes;
    this.tvOtgDesVideo = tvOtgDesVideo;
    this.tvOtgVideo = tvOtgVideo;
    this.tvPc = tvPc;
    this.tvPcCopy = tvPcCopy;
    this.tvPcDes = tvPcDes;
    this.tvSdCardDesVideo = tvSdCardDesVideo;
    this.tvSdCardVideo = tvSdCardVideo;
  }

  /**
   * This satisfies ViewBinding and narrows the return type to NestedScrollView, so callers get its
   * methods without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * parent and the view is left detached.
   */
  @NonNull
  public static AdapterFastUploadVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since parent.addView is
   * then called on it.
   */
  @NonNull
  public static AdapterFastUploadVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always passes false to the inflater, so the inflater uses parent only to build layout
    // params. Attaching is done separately below so that bind runs on the inflated root rather
    // than on the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.adapter_fast_upload_video, parent, false);
    // The view is attached before bind runs, so it is already in the parent if bind then throws
    // for a missing child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This works on any view whose hierarchy matches the layout. The checks run in field order and
   * stop at the first absent id, so each call reports only one missing view even if several are
   * absent.
   */
  @NonNull
  public static AdapterFastUploadVideoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Example: if clFtpVideo and clLocalVideo are present but clOtgVideo is missing, id holds
      // R.id.clOtgVideo when the block exits and the exception names clOtgVideo.
      id = R.id.clFtpVideo;
      ConstraintLayout clFtpVideo = ViewBindings.findChildViewById(rootView, id);
      if (clFtpVideo == null) {
        break missingId;
      }

      id = R.id.clLocalVideo;
      ConstraintLayout clLocalVideo = ViewBindings.findChildViewById(rootView, id);
      if (clLocalVideo == null) {
        break missingId;
      }

      id = R.id.clOtgVideo;
      ConstraintLayout clOtgVideo = ViewBindings.findChildViewById(rootView, id);
      if (clOtgVideo == null) {
        break missingId;
      }

      id = R.id.clPcVideo;
      ConstraintLayout clPcVideo = ViewBindings.findChildViewById(rootView, id);
      if (clPcVideo == null) {
        break missingId;
      }

      id = R.id.clSdCardVideo;
      ConstraintLayout clSdCardVideo = ViewBindings.findChildViewById(rootView, id);
      if (clSdCardVideo == null) {
        break missingId;
      }

      id = R.id.ivFtpVideo;
      AppCompatImageView ivFtpVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivFtpVideo == null) {
        break missingId;
      }

      id = R.id.ivFtpWhyVideo;
      AppCompatTextView ivFtpWhyVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivFtpWhyVideo == null) {
        break missingId;
      }

      id = R.id.ivLoc;
      AppCompatImageView ivLoc = ViewBindings.findChildViewById(rootView, id);
      if (ivLoc == null) {
        break missingId;
      }

      id = R.id.ivOtgVideo;
      AppCompatImageView ivOtgVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivOtgVideo == null) {
        break missingId;
      }

      id = R.id.ivOtgWhyVideo;
      AppCompatTextView ivOtgWhyVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivOtgWhyVideo == null) {
        break missingId;
      }

      id = R.id.ivPc;
      AppCompatImageView ivPc = ViewBindings.findChildViewById(rootView, id);
      if (ivPc == null) {
        break missingId;
      }

      id = R.id.ivSdCardVideo;
      AppCompatImageView ivSdCardVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivSdCardVideo == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      // The root is not looked up by id; it is cast directly. The cast throws a ClassCastException
      // if the layout root is not a NestedScrollView.
      NestedScrollView nsView = (NestedScrollView) rootView;

      id = R.id.tv_arrow_03;
      AppCompatTextView tvArrow03 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow03 == null) {
        break missingId;
      }

      id = R.id.tv_arrow_04;
      AppCompatTextView tvArrow04 = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow04 == null) {
        break missingId;
      }

      id = R.id.tvFtpDesVideo;
      AppCompatTextView tvFtpDesVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpDesVideo == null) {
        break missingId;
      }

      id = R.id.tvFtpVideo;
      AppCompatTextView tvFtpVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvFtpVideo == null) {
        break missingId;
      }

      id = R.id.tv_lab_02;
      AppCompatTextView tvLab02 = ViewBindings.findChildViewById(rootView, id);
      if (tvLab02 == null) {
        break missingId;
      }

      id = R.id.tv_lab_03;
      AppCompatTextView tvLab03 = ViewBindings.findChildViewById(rootView, id);
      if (tvLab03 == null) {
        break missingId;
      }

      id = R.id.tvLocal;
      AppCompatTextView tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tvLocalDes;
      AppCompatTextView tvLocalDes = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalDes == null) {
        break missingId;
      }

      id = R.id.tvOtgDesVideo;
      AppCompatTextView tvOtgDesVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtgDesVideo == null) {
        break missingId;
      }

      id = R.id.tvOtgVideo;
      AppCompatTextView tvOtgVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtgVideo == null) {
        break missingId;
      }

      id = R.id.tvPc;
      AppCompatTextView tvPc = ViewBindings.findChildViewById(rootView, id);
      if (tvPc == null) {
        break missingId;
      }

      id = R.id.tvPcCopy;
      AppCompatTextView tvPcCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvPcCopy == null) {
        break missingId;
      }

      id = R.id.tvPcDes;
      AppCompatTextView tvPcDes = ViewBindings.findChildViewById(rootView, id);
      if (tvPcDes == null) {
        break missingId;
      }

      id = R.id.tvSdCardDesVideo;
      AppCompatTextView tvSdCardDesVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSdCardDesVideo == null) {
        break missingId;
      }

      id = R.id.tvSdCardVideo;
      AppCompatTextView tvSdCardVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSdCardVideo == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded. The root is passed twice, once as
      // rootView and once as nsView.
      return new AdapterFastUploadVideoBinding((NestedScrollView) rootView, clFtpVideo,
          clLocalVideo, clOtgVideo, clPcVideo, clSdCardVideo, ivFtpVideo, ivFtpWhyVideo, ivLoc,
          ivOtgVideo, ivOtgWhyVideo, ivPc, ivSdCardVideo, mRecyclerView, nsView, tvArrow03,
          tvArrow04, tvFtpDesVideo, tvFtpVideo, tvLab02, tvLab03, tvLocal, tvLocalDes,
          tvOtgDesVideo, tvOtgVideo, tvPc, tvPcCopy, tvPcDes, tvSdCardDesVideo, tvSdCardVideo);
    }
    // getResourceName returns the full package:type/entry name, giving a message that ends in id/
    // followed by the missing entry, such as id/tvPc.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract of bind and both
    // inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
