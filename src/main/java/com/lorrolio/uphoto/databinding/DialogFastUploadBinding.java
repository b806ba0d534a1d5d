/*
 * Collects the views of the dialog_fast_upload layout under a LinearLayout root. These are a
 * FrameLayout space area, a close image, a MagicIndicator, a ViewPager, address-title, space-used
 * and VIP text views, and a ShapeTextView commit control. The static methods form one path:
 * inflate builds the tree and optionally attaches it, then bind resolves all eight children by id.
 * bind builds the holder only if none is missing, and otherwise throws with the name of the first
 * missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogFastUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSpace;

  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * The binding only stores this indicator; nothing here links it to mViewPager.
   */
  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final AppCompatTextView tvAddressTitle;

  @NonNull
  public final ShapeTextView tvCommit;

  @NonNull
  public final AppCompatTextView tvSpaceUsed;

  @NonNull
  public final AppCompatTextView tvVip;

  private DialogFastUploadBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flSpace,
      @NonNull AppCompatImageView ivClose, @NonNull MagicIndicator mMagicIndicator,
      @NonNull ViewPager mViewPager, @NonNull AppCompatTextView tvAddressTitle,
      @NonNull ShapeTextView tvCommit, @NonNull AppCompatTextView tvSpaceUsed,
      @NonNull AppCompatTextView tvVip) {
    this.rootView = rootView;
    this.flSpace = flSpace;
    this.ivClose = ivClose;
    this.mMagicIndicator = mMagicIndicator;
    this.mViewPager = mViewPager;
    this.tvAddressTitle = tvAddressTitle;
    this.tvCommit = tvCommit;
    this.tvSpaceUsed = tvSpaceUsed;
    this.tvVip = tvVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFastUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFastUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params at this point. attachToParent true requires
    // that parent, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_fast_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFastUploadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids mix snake_case and camelCase entries, such as fl_space and ivClose, and each must
      // match the layout exactly. The first one not found, in this order, is the one reported.
      id = R.id.fl_space;
      FrameLayout flSpace = ViewBindings.findChildViewById(rootView, id);
      if (flSpace == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mMagicIndicator;
      // The generic lookup casts to MagicIndicator on assignment. An id on a view of another class
      // therefore throws ClassCastException instead of breaking out of the block.
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.tv_address_title;
      AppCompatTextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tv_space_used;
      AppCompatTextView tvSpaceUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceUsed == null) {
        break missingId;
      }

      id = R.id.tv_vip;
      AppCompatTextView tvVip = ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      // Only reached with all eight children non-null; the root must be a LinearLayout for the
      // cast.
      return new DialogFastUploadBinding((LinearLayout) rootView, flSpace, ivClose, mMagicIndicator,
          mViewPager, tvAddressTitle, tvCommit, tvSpaceUsed, tvVip);
    }
    // For example, a layout without tv_vip but with the other seven yields a message ending in
    // id/tv_vip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
