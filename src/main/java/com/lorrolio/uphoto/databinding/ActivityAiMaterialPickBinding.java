/*
 * Holds typed references to the views of the activity_ai_material_pick layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and pass its root to bind. bind looks
 * up seventeen child views by id in a fixed order and hands them, with the root, to the private
 * constructor. Callers get an instance only through inflate or bind, read views from the public
 * final fields, and use getRoot for the top view. If any looked-up view is absent, bind throws
 * instead of returning a partly filled object.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class ActivityAiMaterialPickBinding implements ViewBinding {
  /**
   * Kept private; outside code reaches it through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from bind's lookups, so none
   * is null once a binding exists.
   */
  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final HorizontalScrollView hsvScene;

  @NonNull
  public final HorizontalScrollView hsvSource;

  @NonNull
  public final LinearLayout llSceneChips;

  @NonNull
  public final ShapeLinearLayout llSearch;

  @NonNull
  public final LinearLayout llSourceChips;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final RecyclerView rvMaterial;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvSceneAd;

  @NonNull
  public final AppCompatTextView tvSceneAll;

  @NonNull
  public final AppCompatTextView tvSceneBanner;

  @NonNull
  public final AppCompatTextView tvScenePoster;

  @NonNull
  public final AppCompatTextView tvSceneShare;

  @NonNull
  public final AppCompatTextView tvSourceAi;

  @NonNull
  public final AppCompatTextView tvSourceAll;

  @NonNull
  public final AppCompatTextView tvSourceUpload;

  /**
   * Private so instances come only from bind, which has already checked that each argument is
   * non-null; the constructor itself only stores them.
   */
  private ActivityAiMaterialPickBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText etSearch, @NonNull HorizontalScrollView hsvScene,
      @NonNull HorizontalScrollView hsvSource, @NonNull LinearLayout llSceneChips,
      @NonNull ShapeLinearLayout llSearch, @NonNull LinearLayout llSourceChips,
      @NonNull TitleBar mTitleBar, @NonNull RecyclerView rvMaterial,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvSceneAd,
      @NonNull AppCompatTextView tvSceneAll, @NonNull AppCompatTextView tvSceneBanner,
      @NonNull AppCompatTextView tvScenePoster, @NonNull AppCompatTextView tvSceneShare,
      @NonNull AppCompatTextView tvSourceAi, @NonNull AppCompatTextView tvSourceAll,
      @NonNull AppCompatTextView tvSourceUpload) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.hsvScene = hsvScene;
    this.hsvSource = hsvSource;
    this.llSceneChips = llSceneChips;
    this.llSearch = llSearch;
    this.llSourceChips = llSourceChips;
    this.mTitleBar = mTitleBar;
    this.rvMaterial = rvMaterial;
    this.tvConfirm = tvConfirm;
    this.tvSceneAd = tvSceneAd;
    this.tvSceneAll = tvSceneAll;
    this.tvSceneBanner = tvSceneBanner;
    this.tvScenePoster = tvScenePoster;
    this.tvSceneShare = tvSceneShare;
    this.tvSourceAi = tvSourceAi;
    this.tvSourceAll = tvSourceAll;
    this.tvSourceUpload = tvSourceUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no parent, and the
   * inflater applies no layout params from a container; the caller must place getRoot() somewhere
   * itself.
   */
  @NonNull
  public static ActivityAiMaterialPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiMaterialPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attachment is
    // always false here so the inflater returns the new root rather than parent, and the root is
    // added by hand below when asked.
    View root = inflater.inflate(R.layout.activity_ai_material_pick, parent, false);
    // attachToParent true needs a non-null parent; addView appends the root as parent's last
    // child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry the required ids, not only one from inflate.
   * rootView must itself be a LinearLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ActivityAiMaterialPickBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a null result breaks out with id naming that view.
    // For example, if etSearch is found but hsvScene is not, id is R.id.hsvScene and the later ids
    // are never searched.
    missingId: {
      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.hsvScene;
      HorizontalScrollView hsvScene = ViewBindings.findChildViewById(rootView, id);
      if (hsvScene == null) {
        break missingId;
      }

      id = R.id.hsvSource;
      HorizontalScrollView hsvSource = ViewBindings.findChildViewById(rootView, id);
      if (hsvSource == null) {
        break missingId;
      }

      id = R.id.llSceneChips;
      LinearLayout llSceneChips = ViewBindings.findChildViewById(rootView, id);
      if (llSceneChips == null) {
        break missingId;
      }

      id = R.id.llSearch;
      ShapeLinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.llSourceChips;
      LinearLayout llSourceChips = ViewBindings.findChildViewById(rootView, id);
      if (llSourceChips == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.rvMaterial;
      RecyclerView rvMaterial = ViewBindings.findChildViewById(rootView, id);
      if (rvMaterial == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvSceneAd;
      AppCompatTextView tvSceneAd = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneAd == null) {
        break missingId;
      }

      id = R.id.tvSceneAll;
      AppCompatTextView tvSceneAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneAll == null) {
        break missingId;
      }

      id = R.id.tvSceneBanner;
      AppCompatTextView tvSceneBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneBanner == null) {
        break missingId;
      }

      id = R.id.tvScenePoster;
      AppCompatTextView tvScenePoster = ViewBindings.findChildViewById(rootView, id);
      if (tvScenePoster == null) {
        break missingId;
      }

      id = R.id.tvSceneShare;
      AppCompatTextView tvSceneShare = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneShare == null) {
        break missingId;
      }

      id = R.id.tvSourceAi;
      AppCompatTextView tvSourceAi = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceAi == null) {
        break missingId;
      }

      id = R.id.tvSourceAll;
      AppCompatTextView tvSourceAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceAll == null) {
        break missingId;
      }

      id = R.id.tvSourceUpload;
      AppCompatTextView tvSourceUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceUpload == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned a view.
      return new ActivityAiMaterialPickBinding((LinearLayout) rootView, etSearch, hsvScene,
          hsvSource, llSceneChips, llSearch, llSourceChips, mTitleBar, rvMaterial, tvConfirm,
          tvSceneAd, tvSceneAll, tvSceneBanner, tvScenePoster, tvSceneShare, tvSourceAi, tvSourceAll,
          tvSourceUpload);
    }
    // getResourceName turns the int id into its full resource name in package:type/entry form, so
    // the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind itself, so a layout missing a view fails at binding time rather than on a
    // later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
