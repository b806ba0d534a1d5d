/*
 * Binds the views of the dialog_address layout, including a MagicIndicator, a RecyclerView and a
 * ViewPager2, to final, non-null fields. Both inflate methods inflate the layout and end in bind,
 * which also serves roots inflated elsewhere. bind searches seven child IDs in a fixed order and
 * throws at the first one missing, naming it. When all are present, it casts the root to
 * LinearLayout and passes everything to the private constructor.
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
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogAddressBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; none of the public fields is the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout domesticView;

  @NonNull
  public final AppCompatImageView ivAddressCloser;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView tvAddressTitle;

  @NonNull
  public final ShapeTextView tvChange;

  @NonNull
  public final ViewPager2 vpAddressPager;

  /**
   * Private, so every instance comes from bind with all seven child views already confirmed
   * non-null.
   */
  private DialogAddressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout domesticView, @NonNull AppCompatImageView ivAddressCloser,
      @NonNull MagicIndicator mMagicIndicator, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView tvAddressTitle, @NonNull ShapeTextView tvChange,
      @NonNull ViewPager2 vpAddressPager) {
    this.rootView = rootView;
    this.domesticView = domesticView;
    this.ivAddressCloser = ivAddressCloser;
    this.mMagicIndicator = mMagicIndicator;
    this.recyclerView = recyclerView;
    this.tvAddressTitle = tvAddressTitle;
    this.tvChange = tvChange;
    this.vpAddressPager = vpAddressPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so root layout parameters are not applied from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the flag below decides attachment, while a non-null parent
    // still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_address, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root's type is not checked until the constructor call, after all lookups.
   */
  @NonNull
  public static DialogAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks to the error path with id set to that view's ID. For example, if
    // recyclerView is absent, the fourth lookup breaks out and tv_address_title, tv_change and
    // vp_address_pager are skipped.
    missingId: {
      id = R.id.domestic_view;
      LinearLayout domesticView = ViewBindings.findChildViewById(rootView, id);
      if (domesticView == null) {
        break missingId;
      }

      id = R.id.iv_address_closer;
      AppCompatImageView ivAddressCloser = ViewBindings.findChildViewById(rootView, id);
      if (ivAddressCloser == null) {
        break missingId;
      }

      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_address_title;
      AppCompatTextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tv_change;
      ShapeTextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.vp_address_pager;
      ViewPager2 vpAddressPager = ViewBindings.findChildViewById(rootView, id);
      if (vpAddressPager == null) {
        break missingId;
      }

      // Runs only when all seven views were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogAddressBinding((LinearLayout) rootView, domesticView, ivAddressCloser,
          mMagicIndicator, recyclerView, tvAddressTitle, tvChange, vpAddressPager);
    }
    // Looks up the resource name of the failing ID so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
