/*
 * Binds a LinearLayout row with eleven required children to public fields: two
 * AppCompatImageViews, two LinearLayouts, one plain TextView and six AppCompatTextViews. inflate
 * builds the row from adapter_storage_live, attaches it only when asked, and passes it to bind.
 * bind resolves the children one by one in a fixed order and constructs the binding only after all
 * eleven are found. On the first missing child it stops and throws a NullPointerException carrying
 * that child's resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterStorageLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final LinearLayout llDelay;

  @NonNull
  public final LinearLayout llView;

  /**
   * Unlike the other text fields, this is a plain TextView, so the layout element with this ID
   * must be a TextView or a subclass.
   */
  @NonNull
  public final TextView tvDel;

  @NonNull
  public final AppCompatTextView tvDelay;

  @NonNull
  public final AppCompatTextView tvPhotoDes;

  @NonNull
  public final AppCompatTextView tvPhotoName;

  @NonNull
  public final AppCompatTextView tvPhotoTime;

  @NonNull
  public final AppCompatTextView tvPhotoTotalNum;

  @NonNull
  public final AppCompatTextView tvTime;

  /**
   * The constructor is private, so a binding exists only after bind has checked every child.
   */
  private AdapterStorageLiveBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivPhoto, @NonNull AppCompatImageView ivSelect,
      @NonNull LinearLayout llDelay, @NonNull LinearLayout llView, @NonNull TextView tvDel,
      @NonNull AppCompatTextView tvDelay, @NonNull AppCompatTextView tvPhotoDes,
      @NonNull AppCompatTextView tvPhotoName, @NonNull AppCompatTextView tvPhotoTime,
      @NonNull AppCompatTextView tvPhotoTotalNum, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.ivSelect = ivSelect;
    this.llDelay = llDelay;
    this.llView = llView;
    this.tvDel = tvDel;
    this.tvDelay = tvDelay;
    this.tvPhotoDes = tvPhotoDes;
    this.tvPhotoName = tvPhotoName;
    this.tvPhotoTime = tvPhotoTime;
    this.tvPhotoTotalNum = tvPhotoTotalNum;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterStorageLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with no parent, which leaves the row unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStorageLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params while false keeps the return value as the row.
    // The row is attached to parent below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_storage_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStorageLiveBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing child can be reported by name.
    int id;
    // A break from this labeled block skips the return and reaches the error code, with id holding
    // the failed lookup.
    missingId: {
      // id is overwritten before each of the eleven lookups. If everything up to ll_view is found
      // but tv_del is missing, id equals R.id.tv_del when the break runs.
      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, R.id.iv_photo);
      if (ivPhoto == null) {
        break missingId;
      }

      // This ID is written in camelCase, unlike the snake_case IDs around it, so the layout must
      // use exactly ivSelect for this lookup to succeed.
      id = R.id.ivSelect;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, R.id.ivSelect);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ll_delay;
      LinearLayout llDelay = ViewBindings.findChildViewById(rootView, R.id.ll_delay);
      if (llDelay == null) {
        break missingId;
      }

      id = R.id.ll_view;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, R.id.ll_view);
      if (llView == null) {
        break missingId;
      }

      id = R.id.tv_del;
      // The result is assigned to a TextView, so a view of an unrelated type under this ID fails
      // with ClassCastException rather than returning null.
      TextView tvDel = ViewBindings.findChildViewById(rootView, R.id.tv_del);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      AppCompatTextView tvDelay = ViewBindings.findChildViewById(rootView, R.id.tv_delay);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_photo_des;
      AppCompatTextView tvPhotoDes = ViewBindings.findChildViewById(rootView, R.id.tv_photo_des);
      if (tvPhotoDes == null) {
        break missingId;
      }

      id = R.id.tv_photo_name;
      AppCompatTextView tvPhotoName = ViewBindings.findChildViewById(rootView, R.id.tv_photo_name);
      if (tvPhotoName == null) {
        break missingId;
      }

      id = R.id.tv_photo_time;
      AppCompatTextView tvPhotoTime = ViewBindings.findChildViewById(rootView, R.id.tv_photo_time);
      if (tvPhotoTime == null) {
        break missingId;
      }

      id = R.id.tv_photo_total_num;
      AppCompatTextView tvPhotoTotalNum = ViewBindings.findChildViewById(rootView, R.id.tv_photo_total_num);
      if (tvPhotoTotalNum == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, or a ClassCastException is thrown.
      return new AdapterStorageLiveBinding((LinearLayout) rootView, ivPhoto, ivSelect, llDelay,
          llView, tvDel, tvDelay, tvPhotoDes, tvPhotoName, tvPhotoTime, tvPhotoTotalNum, tvTime);
    }
    // This turns the integer ID into its resource name so the message identifies which of the
    // eleven children is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
