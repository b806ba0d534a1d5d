/*
 * Binds the adapter_use_list layout, a LinearLayout root with one image view and three text views,
 * to public typed fields. inflate builds the view tree and passes its top view to bind. bind finds
 * the four children by id and builds the binding only when all are present; otherwise it throws
 * with the name of the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterUseListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUseTimes;

  private AdapterUseListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivLogo, @NonNull AppCompatTextView tvId,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvUseTimes) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvId = tvId;
    this.tvTitle = tvTitle;
    this.tvUseTimes = tvUseTimes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root is the layout's own top view; a true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.adapter_use_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUseListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break reports the first gap in order. For example, if
    // iv_logo and tv_id are found but tv_title is not, the lookups stop there, tv_use_times is
    // never checked, and the message names tv_title.
    missingId: {
      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_id;
      AppCompatTextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_use_times;
      AppCompatTextView tvUseTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTimes == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new AdapterUseListBinding((LinearLayout) rootView, ivLogo, tvId, tvTitle, tvUseTimes);
    }
    // getResourceName converts the id into its full resource name, so the NullPointerException
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
