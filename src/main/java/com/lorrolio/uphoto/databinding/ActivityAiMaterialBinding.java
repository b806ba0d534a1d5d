/*
 * Connects the AI material screen layout, R.layout.activity_ai_material, to typed references.
 * inflate builds the tree from the layout and calls bind, which finds fourteen required views by
 * id, in field order, and passes them with the root to the private constructor. Callers that
 * already hold an inflated tree can call bind directly and get the same checks. If any id is
 * absent, bind throws a NullPointerException naming the first one it did not find, so a layout
 * edit that drops or renames a view shows up the first time the screen is bound.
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

import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class ActivityAiMaterialBinding implements ViewBinding {
  /**
   * The layout's root, returned through getRoot; every other field is a descendant found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btnCreateMaterial;

  @NonNull
  public final ShapeImageView ivBanner;

  @NonNull
  public final ShapeLinearLayout llMaterialLibrary;

  @NonNull
  public final LinearLayout llMaterialManage;

  @NonNull
  public final LinearLayout llRecent;

  /**
   * The four llScene* fields share the ShapeLinearLayout type, so only the id each is looked up by
   * in bind keeps them apart; swapping ids would still compile.
   */
  @NonNull
  public final ShapeLinearLayout llSceneAd;

  @NonNull
  public final ShapeLinearLayout llScenePoster;

  @NonNull
  public final ShapeLinearLayout llSceneShare;

  @NonNull
  public final ShapeLinearLayout llSceneSplash;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final RecyclerView rvRecent;

  @NonNull
  public final AppCompatTextView tvMaterialCount;

  @NonNull
  public final ShapeTextView tvQuota;

  @NonNull
  public final AppCompatTextView tvRecentMore;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAiMaterialBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnCreateMaterial, @NonNull ShapeImageView ivBanner,
      @NonNull ShapeLinearLayout llMaterialLibrary, @NonNull LinearLayout llMaterialManage,
      @NonNull LinearLayout llRecent, @NonNull ShapeLinearLayout llSceneAd,
      @NonNull ShapeLinearLayout llScenePoster, @NonNull ShapeLinearLayout llSceneShare,
      @NonNull ShapeLinearLayout llSceneSplash, @NonNull TitleBar mTitleBar,
      @NonNull RecyclerView rvRecent, @NonNull AppCompatTextView tvMaterialCount,
      @NonNull ShapeTextView tvQuota, @NonNull AppCompatTextView tvRecentMore) {
    this.rootView = rootView;
    this.btnCreateMaterial = btnCreateMaterial;
    this.ivBanner = ivBanner;
    this.llMaterialLibrary = llMaterialLibrary;
    this.llMaterialManage = llMaterialManage;
    this.llRecent = llRecent;
    this.llSceneAd = llSceneAd;
    this.llScenePoster = llScenePoster;
    this.llSceneShare = llSceneShare;
    this.llSceneSplash = llSceneSplash;
    this.mTitleBar = mTitleBar;
    this.rvRecent = rvRecent;
    this.tvMaterialCount = tvMaterialCount;
    this.tvQuota = tvQuota;
    this.tvRecentMore = tvRecentMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, which bind needs; attaching, when
    // asked, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_ai_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiMaterialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing view, and
    // later views are then not searched.
    missingId: {
      id = R.id.btnCreateMaterial;
      // findChildViewById is generic, so a view whose real class differs from the declared type
      // fails with ClassCastException at this assignment rather than being reported as a missing
      // id.
      ShapeTextView btnCreateMaterial = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateMaterial == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      ShapeImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.llMaterialLibrary;
      ShapeLinearLayout llMaterialLibrary = ViewBindings.findChildViewById(rootView, id);
      if (llMaterialLibrary == null) {
        break missingId;
      }

      id = R.id.llMaterialManage;
      LinearLayout llMaterialManage = ViewBindings.findChildViewById(rootView, id);
      if (llMaterialManage == null) {
        break missingId;
      }

      id = R.id.llRecent;
      LinearLayout llRecent = ViewBindings.findChildViewById(rootView, id);
      if (llRecent == null) {
        break missingId;
      }

      id = R.id.llSceneAd;
      ShapeLinearLayout llSceneAd = ViewBindings.findChildViewById(rootView, id);
      if (llSceneAd == null) {
        break missingId;
      }

      id = R.id.llScenePoster;
      ShapeLinearLayout llScenePoster = ViewBindings.findChildViewById(rootView, id);
      if (llScenePoster == null) {
        break missingId;
      }

      id = R.id.llSceneShare;
      ShapeLinearLayout llSceneShare = ViewBindings.findChildViewById(rootView, id);
      if (llSceneShare == null) {
        break missingId;
      }

      id = R.id.llSceneSplash;
      ShapeLinearLayout llSceneSplash = ViewBindings.findChildViewById(rootView, id);
      if (llSceneSplash == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.rvRecent;
      RecyclerView rvRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvRecent == null) {
        break missingId;
      }

      id = R.id.tvMaterialCount;
      AppCompatTextView tvMaterialCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaterialCount == null) {
        break missingId;
      }

      id = R.id.tvQuota;
      ShapeTextView tvQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvQuota == null) {
        break missingId;
      }

      id = R.id.tvRecentMore;
      AppCompatTextView tvRecentMore = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentMore == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; otherwise the cast throws
      // ClassCastException.
      return new ActivityAiMaterialBinding((LinearLayout) rootView, btnCreateMaterial, ivBanner,
          llMaterialLibrary, llMaterialManage, llRecent, llSceneAd, llScenePoster, llSceneShare,
          llSceneSplash, mTitleBar, rvRecent, tvMaterialCount, tvQuota, tvRecentMore);
    }
    // Only a break reaches this point; the numeric id becomes its resource name so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
