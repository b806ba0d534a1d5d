/*
 * Binds layout_photographer, whose ShapeLinearLayout root contains one required ShapeTextView,
 * tvSubmitPhotographer. inflate builds the view tree, optionally attaches it to a parent and
 * delegates to bind, which is the only place that checks the child exists and that builds the
 * binding.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class LayoutPhotographerBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView tvSubmitPhotographer;

  private LayoutPhotographerBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView tvSubmitPhotographer) {
    this.rootView = rootView;
    this.tvSubmitPhotographer = tvSubmitPhotographer;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhotographerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotographerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root itself is returned; when attachToParent is true, parent
    // must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.layout_photographer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotographerBinding bind(@NonNull View rootView) {
    int id;
    // There is one lookup, so R.id.tvSubmitPhotographer is the only id that can reach the throw
    // below.
    missingId: {
      id = R.id.tvSubmitPhotographer;
      ShapeTextView tvSubmitPhotographer = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitPhotographer == null) {
        break missingId;
      }

      // The root must be a ShapeLinearLayout; any other type makes this cast throw
      // ClassCastException after the child check has passed.
      return new LayoutPhotographerBinding((ShapeLinearLayout) rootView, tvSubmitPhotographer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
