/*
 * Binds the fragment_xiaoying_ai_web layout, a FrameLayout root with a single required X5 WebView
 * child. inflate passes the inflated root to bind, which returns a binding when webViewXiaoYingAi
 * is found and otherwise throws a NullPointerException carrying that id's resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.tencent.smtt.sdk.WebView;

public final class FragmentXiaoyingAiWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webViewXiaoYingAi;

  private FragmentXiaoyingAiWebBinding(@NonNull FrameLayout rootView,
      @NonNull WebView webViewXiaoYingAi) {
    this.rootView = rootView;
    this.webViewXiaoYingAi = webViewXiaoYingAi;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentXiaoyingAiWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentXiaoyingAiWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, with the parent used only for layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_xiaoying_ai_web, parent, false);
    // Attaching is done here, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentXiaoyingAiWebBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id.
    int id;
    // With only one lookup, the only way to reach the throw is a missing webViewXiaoYingAi.
    missingId: {
      id = R.id.webViewXiaoYingAi;
      WebView webViewXiaoYingAi = ViewBindings.findChildViewById(rootView, id);
      if (webViewXiaoYingAi == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or ClassCastException is thrown.
      return new FragmentXiaoyingAiWebBinding((FrameLayout) rootView, webViewXiaoYingAi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
