/*
 * Binds the views of the adapter_video_live layout to typed, non-null fields, so callers can reach
 * them without doing their own lookups. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an already inflated root straight to bind.
 * bind checks thirteen child IDs in a fixed order and stops at the first one it cannot find,
 * throwing an exception that names that ID. Otherwise it hands every view to the private
 * constructor, so an instance only ever exists with all fields filled.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Every field is final, so a binding keeps pointing at exactly the views found by the bind call
 * that created it.
 */
public final class AdapterVideoLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root, obtained in bind by casting the root rather than by an ID lookup;
   * it is public while rootView is reachable only through getRoot.
   */
  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final AppCompatImageView ivLivePhoto;

  @NonNull
  public final ShadowLayout mStatusLayout;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final AppCompatTextView tvLiveState;

  @NonNull
  public final AppCompatTextView tvLiveTime;

  @NonNull
  public final AppCompatTextView tvLiveTitle;

  @NonNull
  public final AppCompatTextView tvLiveType;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvQualityControl;

  @NonNull
  public final AppCompatTextView tvQuickPass;

  @NonNull
  public final AppCompatTextView tvSetting;

  @NonNull
  public final AppCompatTextView tvShare;

  @NonNull
  public final ShapeTextView tvTop;

  /**
   * Private, so instances come only from bind, which has already rejected any null view before
   * calling it.
   */
  private AdapterVideoLiveBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemView,
      @NonNull AppCompatImageView ivLivePhoto, @NonNull ShadowLayout mStatusLayout,
      @NonNull RelativeLayout topView, @NonNull AppCompatTextView tvLiveState,
      @NonNull AppCompatTextView tvLiveTime, @NonNull AppCompatTextView tvLiveTitle,
      @NonNull AppCompatTextView tvLiveType, @NonNull AppCompatTextView tvMore,
      @NonNull AppCompatTextView tvQualityControl, @NonNull AppCompatTextView tvQuickPass,
      @NonNull AppCompatTextView tvSetting, @NonNull AppCompatTextView tvShare,
      @NonNull ShapeTextView tvTop) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.ivLivePhoto = ivLivePhoto;
    this.mStatusLayout = mStatusLayout;
    this.topView = topView;
    this.tvLiveState = tvLiveState;
    this.tvLiveTime = tvLiveTime;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiveType = tvLiveType;
    this.tvMore = tvMore;
    this.tvQualityControl = tvQualityControl;
    this.tvQuickPass = tvQuickPass;
    this.tvSetting = tvSetting;
    this.tvShare = tvShare;
    this.tvTop = tvTop;
  }

  /**
   * Returns the top LinearLayout, which is the view to add to a container when inflate ran with
   * attachToParent false.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout parameters declared on the root are not resolved against any
   * container.
   */
  @NonNull
  public static AdapterVideoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterVideoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets LayoutInflater build layout parameters for the root, but attachment
    // is always false here so that attaching is governed only by this method's own flag.
    View root = inflater.inflate(R.layout.adapter_video_live, parent, false);
    // Attaching is done by hand, so passing true with a null parent fails with a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout: the cast below runs before any lookup and throws
   * ClassCastException otherwise.
   */
  @NonNull
  public static AdapterVideoLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor and leaving id set to the
    // ID that failed. For example, if tv_live_title is missing, the search stops there and later
    // views such as tv_more are never looked up.
    missingId: {
      LinearLayout itemView = (LinearLayout) rootView;

      id = R.id.ivLivePhoto;
      AppCompatImageView ivLivePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivLivePhoto == null) {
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

      id = R.id.tv_quality_control;
      AppCompatTextView tvQualityControl = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityControl == null) {
        break missingId;
      }

      id = R.id.tv_quick_pass;
      AppCompatTextView tvQuickPass = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_top;
      ShapeTextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; the root is passed twice, once as
      // the private root and once as itemView.
      return new AdapterVideoLiveBinding((LinearLayout) rootView, itemView, ivLivePhoto,
          mStatusLayout, topView, tvLiveState, tvLiveTime, tvLiveTitle, tvLiveType, tvMore,
          tvQualityControl, tvQuickPass, tvSetting, tvShare, tvTop);
    }
    // Turns the numeric ID left in id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
