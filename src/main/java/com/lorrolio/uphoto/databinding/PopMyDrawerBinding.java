/*
 * Binds the pop_my_drawer layout, whose root is a FrameLayout, to typed fields. The fields cover a
 * back button, a background image, a circular head image from the CircleImageView library, three
 * LinearLayout sections, a RecyclerView, an image view held in tvRealName, and two text views for
 * user name and phone. inflate creates the tree and bind resolves the ten children in a fixed
 * order. bind then returns a binding with all fields set, or throws naming the first child it
 * could not find. getRoot returns the FrameLayout, not any of the inner sections.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PopMyDrawerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBg;

  /**
   * A CircleImageView from the hdodenhof library, which is an ImageView subclass, so image-loading
   * code can treat it as a normal ImageView.
   */
  @NonNull
  public final CircleImageView ivHead;

  @NonNull
  public final LinearLayout llLoginLab;

  @NonNull
  public final LinearLayout llPhoneRealName;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final RecyclerView mRecyclerView;

  /**
   * Declared and looked up as an AppCompatImageView, so only image-view methods are reachable
   * through this field; text cannot be set on it.
   */
  @NonNull
  public final AppCompatImageView tvRealName;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView tvUserPhone;

  /**
   * Private; every instance comes from bind, which has already confirmed that each of the ten
   * children exists.
   */
  private PopMyDrawerBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBg, @NonNull CircleImageView ivHead,
      @NonNull LinearLayout llLoginLab, @NonNull LinearLayout llPhoneRealName,
      @NonNull LinearLayout llView, @NonNull RecyclerView mRecyclerView,
      @NonNull AppCompatImageView tvRealName, @NonNull AppCompatTextView tvUserName,
      @NonNull AppCompatTextView tvUserPhone) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivHead = ivHead;
    this.llLoginLab = llLoginLab;
    this.llPhoneRealName = llPhoneRealName;
    this.llView = llView;
    this.mRecyclerView = mRecyclerView;
    this.tvRealName = tvRealName;
    this.tvUserName = tvUserName;
    this.tvUserPhone = tvUserPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMyDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the FrameLayout root is returned detached and without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMyDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, which keeps the returned root as the layout's FrameLayout;
    // attaching is done by hand next, and parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.pop_my_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMyDrawerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // id is assigned before each lookup so that after a break it holds the missing child's id;
    // e.g. if llView is absent, ivBack through llPhoneRealName succeed and id ends as R.id.llView.
    missingId: {
      // The back button is the only child here looked up by a snake_case id, so renaming it in the
      // layout means changing this reference too.
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivHead;
      CircleImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.llLoginLab;
      LinearLayout llLoginLab = ViewBindings.findChildViewById(rootView, id);
      if (llLoginLab == null) {
        break missingId;
      }

      id = R.id.llPhoneRealName;
      LinearLayout llPhoneRealName = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneRealName == null) {
        break missingId;
      }

      id = R.id.llView;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvRealName;
      AppCompatImageView tvRealName = ViewBindings.findChildViewById(rootView, id);
      if (tvRealName == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvUserPhone;
      AppCompatTextView tvUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPhone == null) {
        break missingId;
      }

      // The root passed to bind must be a FrameLayout; a root of another type makes this cast
      // throw ClassCastException.
      return new PopMyDrawerBinding((FrameLayout) rootView, ivBack, ivBg, ivHead, llLoginLab,
          llPhoneRealName, llView, mRecyclerView, tvRealName, tvUserName, tvUserPhone);
    }
    // Reached only by breaking out of the block above, so the exception reports the first missing
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
