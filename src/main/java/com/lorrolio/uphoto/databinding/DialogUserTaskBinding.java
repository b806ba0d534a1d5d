/*
 * Binds the dialog_user_task layout, a LinearLayout root with 26 required children, to typed
 * public fields. inflate builds the tree and passes its root to bind. bind looks up the children
 * by id one by one and either passes all of them to the private constructor or throws naming the
 * first id not found. The children are nine image views, two ShapeLinearLayout containers and
 * fifteen text views, many grouped in sets sharing a prefix. The root doubles as
 * immersiveDialogRootView. No view's content or state is changed here; that is left to whoever
 * holds the binding.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;

public final class DialogUserTaskBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; immersiveDialogRootView refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout immersiveDialogRootView;

  /**
   * ivCameraConnect, tvCameraConnect, tvCameraConnectDes and tvCameraConnectRewards form one of
   * four sets sharing a prefix: an image view, a name text, a Des text and a Rewards text.
   * CreatePhoto, LiveShare and UploadPhoto have the same shape.
   */
  @NonNull
  public final AppCompatImageView ivCameraConnect;

  /**
   * The Certification set has an image, a name text and a Des text but no Rewards text, so a
   * caller treating all prefix sets alike finds no tvCertificationRewards field.
   */
  @NonNull
  public final AppCompatImageView ivCertification;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivCreatePhoto;

  @NonNull
  public final AppCompatImageView ivLiveShare;

  @NonNull
  public final AppCompatImageView ivTaskRules;

  @NonNull
  public final AppCompatImageView ivTitle;

  /**
   * A separate view from ivTitle with its own id; both are required, and a layout missing either
   * one fails bind.
   */
  @NonNull
  public final AppCompatImageView ivTitle02;

  @NonNull
  public final AppCompatImageView ivUploadPhoto;

  /**
   * Lookups search the whole tree under the root, so whether other views sit inside llTaskContent
   * or llTaskRules does not affect binding.
   */
  @NonNull
  public final ShapeLinearLayout llTaskContent;

  @NonNull
  public final ShapeLinearLayout llTaskRules;

  @NonNull
  public final AppCompatTextView tvCameraConnect;

  @NonNull
  public final AppCompatTextView tvCameraConnectDes;

  @NonNull
  public final AppCompatTextView tvCameraConnectRewards;

  @NonNull
  public final AppCompatTextView tvCertification;

  @NonNull
  public final AppCompatTextView tvCertificationDes;

  @NonNull
  public final AppCompatTextView tvCreatePhoto;

  @NonNull
  public final AppCompatTextView tvCreatePhotoDes;

  @NonNull
  public final AppCompatTextView tvCreatePhotoRewards;

  @NonNull
  public final AppCompatTextView tvLiveShare;

  @NonNull
  public final AppCompatTextView tvLiveShareDes;

  @NonNull
  public final AppCompatTextView tvLiveShareRewards;

  /**
   * The only text view that belongs to none of the prefix sets.
   */
  @NonNull
  public final AppCompatTextView tvTaskTime;

  @NonNull
  public final AppCompatTextView tvUploadPhoto;

  @NonNull
  public final AppCompatTextView tvUploadPhotoDes;

  @NonNull
  public final AppCompatTextView tvUploadPhotoRewards;

  /**
   * Takes 28 views in the order bind passes them. Many share a type, so swapping two of them in
   * the call would still compile and would quietly mislabel fields; the call in bind must match
   * this list.
   */
  private DialogUserTaskBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout immersiveDialogRootView, @NonNull AppCompatImageView ivCameraConnect,
      @NonNull AppCompatImageView ivCertification, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivCreatePhoto, @NonNull AppCompatImageView ivLiveShare,
      @NonNull AppCompatImageView ivTaskRules, @NonNull AppCompatImageView ivTitle,
      @NonNull AppCompatImageView ivTitle02, @NonNull AppCompatImageView ivUploadPhoto,
      @NonNull ShapeLinearLayout llTaskContent, @NonNull ShapeLinearLayout llTaskRules,
      @NonNull AppCompatTextView tvCameraConnect, @NonNull AppCompatTextView tvCameraConnectDes,
      @NonNull AppCompatTextView tvCameraConnectRewards, @NonNull AppCompatTextView tvCertification,
      @NonNull AppCompatTextView tvCertificationDes, @NonNull AppCompatTextView tvCreatePhoto,
      @NonNull AppCompatTextView tvCreatePhotoDes, @NonNull AppCompatTextView tvCreatePhotoRewards,
      @NonNull AppCompatTextView tvLiveShare, @NonNull AppCompatTextView tvLiveShareDes,
      @NonNull AppCompatTextView tvLiveShareRewards, @NonNull AppCompatTextView tvTaskTime,
      @NonNull AppCompatTextView tvUploadPhoto, @NonNull AppCompatTextView tvUploadPhotoDes,
      @NonNull AppCompatTextView tvUploadPhotoRewards) {
    this.rootView = rootView;
    this.immersiveDialogRootView = immersiveDialogRootView;
    this.ivCameraConnect = ivCameraConnect;
    this.ivCertification = ivCertification;
    this.ivClose = ivClose;
    this.ivCreatePhoto = ivCreatePhoto;
    this.ivLiveShare = ivLiveShare;
    this.ivTaskRules = ivTaskRules;
    this.ivTitle = ivTitle;
    this.ivTitle02 = ivTitle02;
    this.ivUploadPhoto = ivUploadPhoto;
    this.llTaskContent = llTaskContent;
    this.llTaskRules = llTaskRules;
    this.tvCameraConnect = tvCameraConnect;
    this.tvCameraConnectDes = tvCameraConnectDes;
    this.tvCameraConnectRewards = tvCameraConnectRewards;
    this.tvCertification = tvCertification;
    this.tvCertificationDes = tvCertificationDes;
    this.tvCreatePhoto = tvCreatePhoto;
    this.tvCreatePhotoDes = tvCreatePhotoDes;
    this.tvCreatePhotoRewards = tvCreatePhotoRewards;
    this.tvLiveShare = tvLiveShare;
    this.tvLiveShareDes = tvLiveShareDes;
    this.tvLiveShareRewards = tvLiveShareRewards;
    this.tvTaskTime = tvTaskTime;
    this.tvUploadPhoto = tvUploadPhoto;
    this.tvUploadPhotoDes = tvUploadPhotoDes;
    this.tvUploadPhotoRewards = tvUploadPhotoRewards;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is the layout root that bind casts, not the
    // parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_user_task, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserTaskBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out of this block with id set to that lookup's id,
    // skipping all later lookups.
    missingId: {
      // The root is itself this view, so no search is made; the cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      LinearLayout immersiveDialogRootView = (LinearLayout) rootView;

      id = R.id.ivCameraConnect;
      // Searches the views under rootView; a view found with this id but of a different class
      // makes this assignment throw ClassCastException rather than yield null.
      AppCompatImageView ivCameraConnect = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraConnect == null) {
        break missingId;
      }

      id = R.id.ivCertification;
      AppCompatImageView ivCertification = ViewBindings.findChildViewById(rootView, id);
      if (ivCertification == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCreatePhoto;
      AppCompatImageView ivCreatePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivCreatePhoto == null) {
        break missingId;
      }

      id = R.id.ivLiveShare;
      AppCompatImageView ivLiveShare = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveShare == null) {
        break missingId;
      }

      id = R.id.ivTaskRules;
      AppCompatImageView ivTaskRules = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskRules == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      AppCompatImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ivTitle02;
      AppCompatImageView ivTitle02 = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle02 == null) {
        break missingId;
      }

      id = R.id.ivUploadPhoto;
      AppCompatImageView ivUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadPhoto == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, which is why the image views come first,
      // then the two containers, then the text views. This order, not the on-screen order, decides
      // which missing id gets reported.
      id = R.id.llTaskContent;
      ShapeLinearLayout llTaskContent = ViewBindings.findChildViewById(rootView, id);
      if (llTaskContent == null) {
        break missingId;
      }

      id = R.id.llTaskRules;
      ShapeLinearLayout llTaskRules = ViewBindings.findChildViewById(rootView, id);
      if (llTaskRules == null) {
        break missingId;
      }

      id = R.id.tvCameraConnect;
      AppCompatTextView tvCameraConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraConnect == null) {
        break missingId;
      }

      id = R.id.tvCameraConnectDes;
      AppCompatTextView tvCameraConnectDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraConnectDes == null) {
        break missingId;
      }

      id = R.id.tvCameraConnectRewards;
      AppCompatTextView tvCameraConnectRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraConnectRewards == null) {
        break missingId;
      }

      id = R.id.tvCertification;
      AppCompatTextView tvCertification = ViewBindings.findChildViewById(rootView, id);
      if (tvCertification == null) {
        break missingId;
      }

      id = R.id.tvCertificationDes;
      AppCompatTextView tvCertificationDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCertificationDes == null) {
        break missingId;
      }

      id = R.id.tvCreatePhoto;
      AppCompatTextView tvCreatePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePhoto == null) {
        break missingId;
      }

      id = R.id.tvCreatePhotoDes;
      AppCompatTextView tvCreatePhotoDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePhotoDes == null) {
        break missingId;
      }

      id = R.id.tvCreatePhotoRewards;
      AppCompatTextView tvCreatePhotoRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePhotoRewards == null) {
        break missingId;
      }

      id = R.id.tvLiveShare;
      AppCompatTextView tvLiveShare = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveShare == null) {
        break missingId;
      }

      id = R.id.tvLiveShareDes;
      AppCompatTextView tvLiveShareDes = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveShareDes == null) {
        break missingId;
      }

      id = R.id.tvLiveShareRewards;
      AppCompatTextView tvLiveShareRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveShareRewards == null) {
        break missingId;
      }

      id = R.id.tvTaskTime;
      AppCompatTextView tvTaskTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTime == null) {
        break missingId;
      }

      id = R.id.tvUploadPhoto;
      AppCompatTextView tvUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadPhoto == null) {
        break missingId;
      }

      id = R.id.tvUploadPhotoDes;
      AppCompatTextView tvUploadPhotoDes = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadPhotoDes == null) {
        break missingId;
      }

      id = R.id.tvUploadPhotoRewards;
      AppCompatTextView tvUploadPhotoRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadPhotoRewards == null) {
        break missingId;
      }

      // rootView goes in twice: once as the private root and once as immersiveDialogRootView,
      // which is the same object.
      return new DialogUserTaskBinding((LinearLayout) rootView, immersiveDialogRootView,
          ivCameraConnect, ivCertification, ivClose, ivCreatePhoto, ivLiveShare, ivTaskRules,
          ivTitle, ivTitle02, ivUploadPhoto, llTaskContent, llTaskRules, tvCameraConnect,
          tvCameraConnectDes, tvCameraConnectRewards, tvCertification, tvCertificationDes,
          tvCreatePhoto, tvCreatePhotoDes, tvCreatePhotoRewards, tvLiveShare, tvLiveShareDes,
          tvLiveShareRewards, tvTaskTime, tvUploadPhoto, tvUploadPhotoDes, tvUploadPhotoRewards);
    }
    // Worked case: if the first ten lookups succeed and llTaskRules is missing, id equals
    // R.id.llTaskRules here. getResourceName turns it into its package:id/llTaskRules name, and
    // the lookups after it never ran, so any other missing views stay unreported until this one is
    // fixed in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets either a binding with all 27 fields set or this exception, never a partly
    // filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
