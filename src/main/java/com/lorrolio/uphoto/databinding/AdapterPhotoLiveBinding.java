/*
 * Binds the adapter_photo_live layout to typed fields for the photo, the status and title area,
 * and the row of actions beneath it. Either inflate overload creates the layout and passes the
 * root to bind. bind takes the root itself as itemView, then searches for seventeen children by id
 * in a fixed order. It builds the binding only when every child is found; otherwise it throws,
 * naming the first id that was missing. Field types follow the views' declared classes, not their
 * prefixes: tvLiveLevel is an image view and tvQuickPass a FrameLayout.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lihang.ShadowLayout;

public final class AdapterPhotoLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind casts the root instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final AppCompatImageView ivLivePhoto;

  @NonNull
  public final LinearLayout llPhotoTime;

  @NonNull
  public final ShadowLayout mStatusLayout;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final AppCompatImageView tvLiveLevel;

  @NonNull
  public final AppCompatTextView tvLiveState;

  @NonNull
  public final AppCompatTextView tvLiveTime;

  @NonNull
  public final AppCompatTextView tvLiveTitle;

  @NonNull
  public final LinearLayout tvLiveTitleView;

  @NonNull
  public final AppCompatTextView tvLiveType;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvQuality;

  @NonNull
  public final FrameLayout tvQuickPass;

  @NonNull
  public final AppCompatTextView tvSetting;

  @NonNull
  public final AppCompatTextView tvShare;

  @NonNull
  public final ShapeTextView tvStorage;

  @NonNull
  public final ShapeTextView tvTop;

  /**
   * Private, so instances come only from bind, and each argument has then passed its null check.
   */
  private AdapterPhotoLiveBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemView, @NonNull AppCompatImageView ivLivePhoto,
      @NonNull LinearLayout llPhotoTime, @NonNull ShadowLayout mStatusLayout,
      @NonNull RelativeLayout topView, @NonNull AppCompatImageView tvLiveLevel,
      @NonNull AppCompatTextView tvLiveState, @NonNull AppCompatTextView tvLiveTime,
      @NonNull AppCompatTextView tvLiveTitle, @NonNull LinearLayout tvLiveTitleView,
      @NonNull AppCompatTextView tvLiveType, @NonNull AppCompatTextView tvMore,
      @NonNull AppCompatTextView tvQuality, @NonNull FrameLayout tvQuickPass,
      @NonNull AppCompatTextView tvSetting, @NonNull AppCompatTextView tvShare,
      @NonNull ShapeTextView tvStorage, @NonNull ShapeTextView tvTop) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.ivLivePhoto = ivLivePhoto;
    this.llPhotoTime = llPhotoTime;
    this.mStatusLayout = mStatusLayout;
    this.topView = topView;
    this.tvLiveLevel = tvLiveLevel;
    this.tvLiveState = tvLiveState;
    this.tvLiveTime = tvLiveTime;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiveTitleView = tvLiveTitleView;
    this.tvLiveType = tvLiveType;
    this.tvMore = tvMore;
    this.tvQuality = tvQuality;
    this.tvQuickPass = tvQuickPass;
    this.tvSetting = tvSetting;
    this.tvShare = tvShare;
    this.tvStorage = tvStorage;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPhotoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPhotoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is attached by addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_photo_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPhotoLiveBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // itemView needs no lookup and so can never cause the missing-view error; a root that is not
      // a LinearLayout fails here with ClassCastException instead.
      LinearLayout itemView = (LinearLayout) rootView;

      // The lookups run in this order and the first null one ends the search, so the views after
      // it are never looked up.
      id = R.id.ivLivePhoto;
      AppCompatImageView ivLivePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivLivePhoto == null) {
        break missingId;
      }

      id = R.id.ll_photo_time;
      LinearLayout llPhotoTime = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoTime == null) {
        break missingId;
      }

      id = R.id.mStatusLayout;
      ShadowLayout mStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (mStatusLayout == null) {
        break missingId;
      }

      id = R.id.top_view;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tv_live_level;
      AppCompatImageView tvLiveLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLevel == null) {
        break missingId;
      }

      id = R.id.tv_live_state;
      AppCompatTextView tvLiveState = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tv_live_time;
      AppCompatTextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      AppCompatTextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_title_view;
      LinearLayout tvLiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitleView == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      AppCompatTextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_quality;
      AppCompatTextView tvQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality == null) {
        break missingId;
      }

      id = R.id.tv_quick_pass;
      FrameLayout tvQuickPass = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickPass == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      AppCompatTextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_share;
      AppCompatTextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_storage;
      ShapeTextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = R.id.tv_top;
      ShapeTextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // The root is cast again here, so the first two constructor arguments are the same view and
      // getRoot() equals itemView.
      return new AdapterPhotoLiveBinding((LinearLayout) rootView, itemView, ivLivePhoto, llPhotoTime,
          mStatusLayout, topView, tvLiveLevel, tvLiveState, tvLiveTime, tvLiveTitle,
          tvLiveTitleView, tvLiveType, tvMore, tvQuality, tvQuickPass, tvSetting, tvShare,
          tvStorage, tvTop);
    }
    // Only a break reaches this point; e.g. if every view through tv_live_title_view is found but
    // tv_live_type is not, id holds R.id.tv_live_type and the message names it even if tv_more or
    // later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
