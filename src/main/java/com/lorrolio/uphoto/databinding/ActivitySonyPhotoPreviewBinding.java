/*
 * Holds typed references to the views of a photo preview layout whose root is a RelativeLayout:
 * two ShapeTextView buttons, a PreviewViewPager and a TitleBar. inflate builds the tree and hands
 * its root to bind. bind finds each view by id and either returns a complete binding or throws for
 * the first view not found.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.PreviewViewPager;

public final class ActivitySonyPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeTextView btnPhotoEdit;

  @NonNull
  public final PreviewViewPager mPreviewViewPager;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final ShapeTextView tvDownload;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private ActivitySonyPhotoPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeTextView btnPhotoEdit, @NonNull PreviewViewPager mPreviewViewPager,
      @NonNull TitleBar mTitleBar, @NonNull ShapeTextView tvDownload) {
    this.rootView = rootView;
    this.btnPhotoEdit = btnPhotoEdit;
    this.mPreviewViewPager = mPreviewViewPager;
    this.mTitleBar = mTitleBar;
    this.tvDownload = tvDownload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySonyPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySonyPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate overloads, the root is inflated unattached and added to parent only
    // on request, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sony_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySonyPhotoPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order is btnPhotoEdit, mPreviewViewPager, mTitleBar, tvDownload; if only mTitleBar
    // and tvDownload are missing, the error names mTitleBar.
    missingId: {
      id = R.id.btnPhotoEdit;
      ShapeTextView btnPhotoEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoEdit == null) {
        break missingId;
      }

      id = R.id.mPreviewViewPager;
      PreviewViewPager mPreviewViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mPreviewViewPager == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      ShapeTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ActivitySonyPhotoPreviewBinding((RelativeLayout) rootView, btnPhotoEdit,
          mPreviewViewPager, mTitleBar, tvDownload);
    }
    // The message carries the full name, for example "com.lorrolio.uphoto:id/tvDownload".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
