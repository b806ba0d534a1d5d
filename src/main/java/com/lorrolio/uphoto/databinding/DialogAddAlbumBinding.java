/*
 * Binds the views of the dialog_add_album layout to public, non-null fields. inflate builds the
 * layout and passes it to bind, or a caller can bind a root it already has. bind looks up nine
 * child IDs in order and throws at the first missing one, naming it. Only after all of them are
 * found does it cast the root to LinearLayout and call the private constructor. A layout that
 * lacks a view is therefore reported as missing that view, even if its root is also the wrong
 * type.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditTextWithCounter;
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class DialogAddAlbumBinding implements ViewBinding {
  /**
   * No public field aliases the root here; it is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditTextWithCounter etAlbumName;

  @NonNull
  public final ClearEditTextWithCounter etAlbumNameEn;

  @NonNull
  public final ClearEditTextWithCounter etPwd;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llPwd;

  @NonNull
  public final SwitchButton sbPwdVisit;

  @NonNull
  public final SwitchButton sbUpload;

  @NonNull
  public final ShapeTextView tvCancel;

  @NonNull
  public final ShapeTextView tvCommit;

  /**
   * Private; only bind constructs instances, and only once every view has been found.
   */
  private DialogAddAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditTextWithCounter etAlbumName,
      @NonNull ClearEditTextWithCounter etAlbumNameEn, @NonNull ClearEditTextWithCounter etPwd,
      @NonNull AppCompatImageView ivClose, @NonNull LinearLayout llPwd,
      @NonNull SwitchButton sbPwdVisit, @NonNull SwitchButton sbUpload,
      @NonNull ShapeTextView tvCancel, @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.etAlbumName = etAlbumName;
    this.etAlbumNameEn = etAlbumNameEn;
    this.etPwd = etPwd;
    this.ivClose = ivClose;
    this.llPwd = llPwd;
    this.sbPwdVisit = sbPwdVisit;
    this.sbUpload = sbUpload;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so root layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that attaching depends only on attachToParent; a non-null parent
    // still provides layout parameters.
    View root = inflater.inflate(R.layout.dialog_add_album, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike bindings that cast the root first, this method looks up all views before touching the
   * root's type.
   */
  @NonNull
  public static DialogAddAlbumBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // On a failed lookup control jumps past the return, with id left at the failing ID. For
    // example, a layout without sbPwdVisit breaks here after five successful lookups, and
    // sbUpload, tv_cancel and tv_commit are not searched.
    missingId: {
      id = R.id.etAlbumName;
      ClearEditTextWithCounter etAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (etAlbumName == null) {
        break missingId;
      }

      id = R.id.etAlbumNameEn;
      ClearEditTextWithCounter etAlbumNameEn = ViewBindings.findChildViewById(rootView, id);
      if (etAlbumNameEn == null) {
        break missingId;
      }

      id = R.id.etPwd;
      ClearEditTextWithCounter etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llPwd;
      LinearLayout llPwd = ViewBindings.findChildViewById(rootView, id);
      if (llPwd == null) {
        break missingId;
      }

      id = R.id.sbPwdVisit;
      SwitchButton sbPwdVisit = ViewBindings.findChildViewById(rootView, id);
      if (sbPwdVisit == null) {
        break missingId;
      }

      id = R.id.sbUpload;
      SwitchButton sbUpload = ViewBindings.findChildViewById(rootView, id);
      if (sbUpload == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      ShapeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      // The root cast happens only here, so a root that is not a LinearLayout throws
      // ClassCastException after all nine lookups have succeeded.
      return new DialogAddAlbumBinding((LinearLayout) rootView, etAlbumName, etAlbumNameEn, etPwd,
          ivClose, llPwd, sbPwdVisit, sbUpload, tvCancel, tvCommit);
    }
    // Converts the integer ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
