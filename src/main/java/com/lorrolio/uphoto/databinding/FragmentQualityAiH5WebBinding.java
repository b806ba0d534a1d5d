/*
 * Wraps the fragment_quality_ai_h5_web layout, a FrameLayout root that must contain the imported
 * SDK's WebView under webViewQualityAiH5. The inflate overloads create that tree and pass it to
 * bind, which looks up the child and builds the holder.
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

public final class FragmentQualityAiH5WebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webViewQualityAiH5;

  private FragmentQualityAiH5WebBinding(@NonNull FrameLayout rootView,
      @NonNull WebView webViewQualityAiH5) {
    this.rootView = rootView;
    this.webViewQualityAiH5 = webViewQualityAiH5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityAiH5WebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQualityAiH5WebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return the layout's own root, which bind casts;
    // attachment to parent follows separately.
    View root = inflater.inflate(R.layout.fragment_quality_ai_h5_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityAiH5WebBinding bind(@NonNull View rootView) {
    // With one required view no labelled block is needed: a null result throws at once, naming
    // this id.
    int id = R.id.webViewQualityAiH5;
    WebView webViewQualityAiH5 = ViewBindings.findChildViewById(rootView, id);
    if (webViewQualityAiH5 == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Fails with ClassCastException if the root passed in is not a FrameLayout.
    return new FragmentQualityAiH5WebBinding((FrameLayout) rootView, webViewQualityAiH5);
  }
}
