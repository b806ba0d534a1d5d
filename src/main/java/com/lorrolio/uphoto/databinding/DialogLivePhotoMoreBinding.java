/*
 * Inflates the dialog_live_photo_more layout and exposes its root and seven child views as typed
 * fields, so callers don't need repeated findViewById calls. Both inflate overloads end in bind,
 * and bind can also wrap a view inflated elsewhere. bind resolves every child by id before the
 * private constructor runs, so any instance it returns has all fields set. A missing child makes
 * bind throw NullPointerException naming that resource, and a root that is not a LinearLayout
 * fails the cast instead.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class DialogLivePhotoMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by id: bind casts the root itself into this field, so it and rootView always refer
   * to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout immersiveDialogRootView;

  @NonNull
  public final ShapeLinearLayout llManagerView;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final SettingBar tvLiveCos;

  @NonNull
  public final SettingBar tvLiveCosAbroad;

  @NonNull
  public final SettingBar tvLiveNormal;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogLivePhotoMoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull ShapeLinearLayout llManagerView,
      @NonNull RecyclerView mRecyclerView, @NonNull AppCompatTextView tvCancel,
      @NonNull SettingBar tvLiveCos, @NonNull SettingBar tvLiveCosAbroad,
      @NonNull SettingBar tvLiveNormal, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.llManagerView = llManagerView;
    this.mRecyclerView = mRecyclerView;
    this.tvCancel = tvCancel;
    this.tvLiveCos = tvLiveCos;
    this.tvLiveCosAbroad = tvLiveCosAbroad;
    this.tvLiveNormal = tvLiveNormal;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLivePhotoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLivePhotoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own top view rather than the
    // parent. The parent, when given, only supplies layout params, and attaching is done
    // separately just below.
    View root = inflater.inflate(R.layout.dialog_live_photo_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLivePhotoMoreBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break out of the labeled block, it still holds
    // the id of the child that was not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a wrong root class shows up as ClassCastException
      // before any missing-child check.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.llManagerView;
      ShapeLinearLayout llManagerView = ViewBindings.findChildViewById(rootView, id);
      if (llManagerView == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvLiveCos;
      SettingBar tvLiveCos = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCos == null) {
        break missingId;
      }

      id = R.id.tvLiveCosAbroad;
      SettingBar tvLiveCosAbroad = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCosAbroad == null) {
        break missingId;
      }

      id = R.id.tvLiveNormal;
      SettingBar tvLiveNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveNormal == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogLivePhotoMoreBinding((LinearLayout) rootView, immersiveDialogRootView,
          llManagerView, mRecyclerView, tvCancel, tvLiveCos, tvLiveCosAbroad, tvLiveNormal,
          tvTitle);
    }
    // getResourceName turns the numeric id into the full package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
