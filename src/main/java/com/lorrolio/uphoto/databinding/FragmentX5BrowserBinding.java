/*
 * Binds the fragment_x5_browser layout, a FrameLayout root holding a progress bar, a StatusLayout,
 * a Tencent X5 WebView and a cookie text view. mFrameLayout is not looked up: bind takes it from
 * the root itself, so mFrameLayout and getRoot return the same view. The other four children are
 * found by id in order. The first absent one stops binding with a NullPointerException that names
 * it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.StatusLayout;
import com.tencent.smtt.sdk.WebView;

public final class FragmentX5BrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, so changes made through either reference affect a single view.
   */
  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final ProgressBar mProgressBar;

  @NonNull
  public final StatusLayout mStatusLayout;

  @NonNull
  public final WebView mWebView;

  @NonNull
  public final TextView tvCookie;

  private FragmentX5BrowserBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mFrameLayout, @NonNull ProgressBar mProgressBar,
      @NonNull StatusLayout mStatusLayout, @NonNull WebView mWebView,
      @NonNull TextView tvCookie) {
    this.rootView = rootView;
    this.mFrameLayout = mFrameLayout;
    this.mProgressBar = mProgressBar;
    this.mStatusLayout = mStatusLayout;
    this.mWebView = mWebView;
    this.tvCookie = tvCookie;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentX5BrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentX5BrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_x5_browser, parent, false);
    // Attaching needs a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentX5BrowserBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    missingId: {
      // This cast runs first and has no null check, so a root that is not a FrameLayout fails here
      // with ClassCastException before any missing child could be reported.
      FrameLayout mFrameLayout = (FrameLayout) rootView;

      // From here each id is set before its lookup, so a break reports the view that was not
      // found.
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

      // rootView is passed twice in effect, once as the root and once as mFrameLayout.
      return new FragmentX5BrowserBinding((FrameLayout) rootView, mFrameLayout, mProgressBar,
          mStatusLayout, mWebView, tvCookie);
    }
    // Converts the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
