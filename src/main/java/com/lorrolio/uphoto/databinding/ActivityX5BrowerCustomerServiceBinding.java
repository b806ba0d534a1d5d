/*
 * Holds typed references to the activity_x5_brower_customer_service layout, whose FrameLayout root
 * holds a WebView, a progress bar, a status layout, a title bar, a refresh icon and a text view.
 * inflate creates the tree and passes its root to bind. bind looks up six children by id in a
 * fixed order and builds the object only if all are found. mFrameLayout is not looked up at all,
 * because it is the root itself.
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

public final class ActivityX5BrowerCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivRefresh;

  /**
   * The same object as rootView, so this field and getRoot() return one view.
   */
  @NonNull
  public final FrameLayout mFrameLayout;

  @NonNull
  public final ProgressBar mProgressBar;

  @NonNull
  public final StatusLayout mStatusLayout;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final WebView mWebView;

  @NonNull
  public final TextView tvCookie;

  private ActivityX5BrowerCustomerServiceBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivRefresh, @NonNull FrameLayout mFrameLayout,
      @NonNull ProgressBar mProgressBar, @NonNull StatusLayout mStatusLayout,
      @NonNull TitleBar mTitleBar, @NonNull WebView mWebView, @NonNull TextView tvCookie) {
    this.rootView = rootView;
    this.ivRefresh = ivRefresh;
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
  public static ActivityX5BrowerCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityX5BrowerCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; addView does the attaching and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_x5_brower_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityX5BrowerCustomerServiceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivRefresh;
      AppCompatImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      // findChildViewById searches only below the given view, so the root cannot be found by its
      // own id; it is cast directly and needs no null check, though the cast throws
      // ClassCastException if the root is not a FrameLayout.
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
      // The result is typed as the imported com.tencent.smtt.sdk.WebView, not
      // android.webkit.WebView, so a view of any other class at this id fails with
      // ClassCastException on assignment.
      WebView mWebView = ViewBindings.findChildViewById(rootView, id);
      if (mWebView == null) {
        break missingId;
      }

      id = R.id.tvCookie;
      TextView tvCookie = ViewBindings.findChildViewById(rootView, id);
      if (tvCookie == null) {
        break missingId;
      }

      // rootView is cast a second time here, and both casts give the same object, passed as
      // rootView and as mFrameLayout.
      return new ActivityX5BrowerCustomerServiceBinding((FrameLayout) rootView, ivRefresh,
          mFrameLayout, mProgressBar, mStatusLayout, mTitleBar, mWebView, tvCookie);
    }
    // If ivRefresh through mWebView are found but tvCookie is not, id holds R.id.tvCookie when the
    // block is left, so the exception names tvCookie.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
