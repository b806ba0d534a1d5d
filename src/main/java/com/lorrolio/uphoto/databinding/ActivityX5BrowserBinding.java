/*
 * Holds typed references to the views of the activity_x5_browser layout, so callers need no
 * lookups of their own. Either inflate overload builds the view tree and hands its root to bind.
 * Bind finds each required child by id and builds the binding only when every one exists. The root
 * must be a FrameLayout. It is stored both as rootView, which getRoot returns, and as the public
 * mFrameLayout, so both name the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.tencent.smtt.sdk.WebView;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so a
 * finished binding never holds a null view.
 */
public final class ActivityX5BrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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
   * This is the WebView from the com.tencent.smtt.sdk package, not android.webkit.WebView, so
   * callers work with that SDK's API.
   */
  @NonNull
  public final WebView mWebView;

  @NonNull
  public final TextView tvCookie;

  private ActivityX5BrowserBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivRefresh,
      @NonNull AppCompatImageView ivShare, @NonNull FrameLayout mFrameLayout,
      @NonNull ProgressBar mProgressBar, @NonNull StatusLayout mStatusLayout,
      @NonNull TitleBar mTitleBar, @NonNull WebView mWebView, @NonNull TextView tvCookie) {
    this.rootView = rootView;
    this.ivRefresh = ivRefresh;
    this.ivShare = ivShare;
    this.mFrameLayout = mFrameLayout;
    this.mProgressBar = mProgressBar;
    this.mStatusLayout = mStatusLayout;
    this.mTitleBar = mTitleBar;
    this.mWebView = mWebView;
    this.tvCookie = tvCookie;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityX5BrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not turned into layout params,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityX5BrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that LayoutInflater returns the layout's own root rather
    // than parent, which bind needs. Passing parent still lets the root's layout_ attributes
    // become params for that container.
    View root = inflater.inflate(R.layout.activity_x5_browser, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityX5BrowserBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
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

      // No lookup happens here: the root itself serves as mFrameLayout, and the cast throws
      // ClassCastException if the layout root is another type.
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

      // Reached only when every lookup above found its view.
      return new ActivityX5BrowserBinding((FrameLayout) rootView, ivRefresh, ivShare, mFrameLayout,
          mProgressBar, mStatusLayout, mTitleBar, mWebView, tvCookie);
    }
    // id still holds the first id that was not found, because the lookups run in order. For
    // example, a layout with ivRefresh but no ivShare reports ivShare, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
