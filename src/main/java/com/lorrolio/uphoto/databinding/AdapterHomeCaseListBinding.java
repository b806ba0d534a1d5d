/*
 * Binds the adapter_home_case_list layout, whose root is a ShadowLayout holding an ImageView and
 * two AppCompatTextView children. inflate produces the root and passes it to bind. bind looks up
 * ivBanner, tvTitle and tvViewedNum and fills mStatusLayout by casting the root, so mStatusLayout
 * and getRoot return the same view.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lihang.ShadowLayout;

public final class AdapterHomeCaseListBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  /**
   * This field is typed as a plain ImageView, so the layout view with this id may be an ImageView
   * or any subclass, including AppCompatImageView.
   */
  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ShadowLayout mStatusLayout;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvViewedNum;

  private AdapterHomeCaseListBinding(@NonNull ShadowLayout rootView, @NonNull ImageView ivBanner,
      @NonNull ShadowLayout mStatusLayout, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvViewedNum) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.mStatusLayout = mStatusLayout;
    this.tvTitle = tvTitle;
    this.tvViewedNum = tvViewedNum;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHomeCaseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHomeCaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so bind receives the inflated root. If attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.adapter_home_case_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHomeCaseListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      // mStatusLayout is the root itself and is cast rather than looked up. Because the cast sits
      // between lookups, a wrong root type is reported only if ivBanner was found.
      ShadowLayout mStatusLayout = (ShadowLayout) rootView;

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvViewedNum;
      AppCompatTextView tvViewedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvViewedNum == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and as mStatusLayout.
      return new AdapterHomeCaseListBinding((ShadowLayout) rootView, ivBanner, mStatusLayout,
          tvTitle, tvViewedNum);
    }
    // Example: with ivBanner and tvTitle present but tvViewedNum absent, id still holds
    // R.id.tvViewedNum and the message ends in id/tvViewedNum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
