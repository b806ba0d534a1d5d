/*
 * Binds the activity_x5_browser_white layout, which has the same browser views as the plain
 * browser layout plus etSearch and tvSearch. Inflating delegates to bind, which resolves eleven
 * children by id in a fixed order and throws on the first one that is absent. The FrameLayout root
 * is kept twice, as the private rootView returned by getRoot and as the public mFrameLayout.
 * Callers therefore reach the page, title bar, status layout, progress bar and search views
 * through one object.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.tencent.smtt.sdk.WebView;

/**
 * All fields are final and non-null once construction finishes, since only bind calls the private
 * constructor and only after each lookup succeeds.
 */
public final class ActivityX5BrowserWhiteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * ClearEditText and StatusLayout come from this app's ui.view package, so their behaviour is
   * defined there, not by the platform.
   */
  @NonNull
  public final ClearEditText etSearch;

  @NonNull
  public final AppCompatImageView ivRefresh;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final ProgressBar mProgressBar;

  @NonNull
  public final StatusLayout mStatusLayout;

  @NonNull
  public final TitleBar mTitleBar;

  /**
   * This uses the Tencent SDK WebView type, so code written against android.webkit.WebView does
   * not take it without change.
   */
  @NonNull
  public final WebView mWebView;

  @NonNull
  public final TextView tvCookie;

  @NonNull
  public final AppCompatTextView tvSearch;

  private ActivityX5BrowserWhiteBinding(@NonNull FrameLayout rootView,
      @NonNull ClearEditText etSearch, @NonNull AppCompatImageView ivRefresh,
      @NonNull AppCompatImageView ivShare, @NonNull FrameLayout mFrameLayout,
      @NonNull ProgressBar mProgressBar, @NonNull StatusLayout mStatusLayout,
      @NonNull TitleBar mTitleBar, @NonNull WebView mWebView, @NonNull TextView tvCookie,
      @NonNull AppCompatTextView tvSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivRefresh = ivRefresh;
    this.ivShare = ivShare;
    this.mFrameLayout = mFrameLayout;
    this.mProgressBar = mProgressBar;
    this.mStatusLayout = mStatusLayout;
    this.mTitleBar = mTitleBar;
    this.mWebView = mWebView;
    this.tvCookie = tvCookie;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityX5BrowserWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container: the root's layout_ attributes produce no params and the view
    // stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityX5BrowserWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes LayoutInflater return the layout root itself, which bind casts and
    // searches. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_x5_browser_white, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityX5BrowserWhiteBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // etSearch is checked first, so a layout missing both it and a later view reports etSearch.
      id = R.id.etSearch;
      ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivRefresh;
      AppCompatImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.ivShare;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      // The root doubles as mFrameLayout with no search. A root of any other class fails with
      // ClassCastException here, before the remaining lookups.
      FrameLayout mFrameLayout = (FrameLayout) rootView;

      id = R.id.mProgressBar;
      ProgressBar mProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mProgressBar == null) {
        break missingId;
      }

      id = R.id.mStatusLayout;
      StatusLayout mStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (mStatusLayout == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.mWebView;
      WebView mWebView = ViewBindings.findChildViewById(rootView, id);
      if (mWebView == null) {
        break missingId;
      }

      id = R.id.tvCookie;
      TextView tvCookie = ViewBindings.findChildViewById(rootView, id);
      if (tvCookie == null) {
        break missingId;
      }

      // tvSearch is the last lookup, so it is reported only when all the other ten children were
      // found.
      id = R.id.tvSearch;
      AppCompatTextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The same root object is passed as both rootView and mFrameLayout.
      return new ActivityX5BrowserWhiteBinding((FrameLayout) rootView, etSearch, ivRefresh, ivShare,
          mFrameLayout, mProgressBar, mStatusLayout, mTitleBar, mWebView, tvCookie, tvSearch);
    }
    // getResourceName converts the id left from the failed step into a package:type/entry string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
