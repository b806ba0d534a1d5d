/*
 * Gives typed access to the views of R.layout.adapter_otg_cache_file. inflate builds the tree and
 * hands the root to bind, which looks up seven views in a fixed order and throws on the first one
 * that is missing. The views are two layouts and five text views. The binding keeps the
 * FrameLayout root and all seven as final fields for callers to read directly.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterOtgCacheFileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set only by bind after a non-null lookup. Every view field below follows the same rule, so
   * none is null once the object exists.
   */
  @NonNull
  public final LinearLayout llPhotoTime;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvDel;

  @NonNull
  public final AppCompatTextView tvEdit;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * Typed FrameLayout, so the layout must declare a FrameLayout under tv_open_cache. Another class
   * there makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final FrameLayout tvOpenCache;

  @NonNull
  public final AppCompatTextView tvTime;

  private AdapterOtgCacheFileBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llPhotoTime, @NonNull AppCompatTextView tvCount,
      @NonNull AppCompatTextView tvDel, @NonNull AppCompatTextView tvEdit,
      @NonNull AppCompatTextView tvName, @NonNull FrameLayout tvOpenCache,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.llPhotoTime = llPhotoTime;
    this.tvCount = tvCount;
    this.tvDel = tvDel;
    this.tvEdit = tvEdit;
    this.tvName = tvName;
    this.tvOpenCache = tvOpenCache;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOtgCacheFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOtgCacheFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only shapes layout params. Attaching is done below when
    // asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.adapter_otg_cache_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOtgCacheFileBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.ll_photo_time;
      LinearLayout llPhotoTime = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoTime == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_del;
      AppCompatTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      AppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This lookup returns a FrameLayout, unlike its text view neighbours. A type mismatch throws
      // at this assignment rather than reaching the missing-view path.
      id = R.id.tv_open_cache;
      FrameLayout tvOpenCache = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenCache == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout.
      return new AdapterOtgCacheFileBinding((FrameLayout) rootView, llPhotoTime, tvCount, tvDel,
          tvEdit, tvName, tvOpenCache, tvTime);
    }
    // id is the identifier where the lookup stopped. For example, if tv_del and tv_edit are both
    // absent, only tv_del is named, since it comes first and the block breaks there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
