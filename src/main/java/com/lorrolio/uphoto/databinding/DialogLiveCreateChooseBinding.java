/*
 * Binds the views of the dialog_live_create_choose layout into a ViewBinding whose root is a
 * LinearLayout. inflate always finishes by calling bind. bind looks up a close FrameLayout, a
 * MagicIndicator, a ViewPager and a commit text in that order, and either returns an instance
 * holding them or throws naming the first one not found. The root itself is only cast, never
 * looked up, so a layout whose root is not a LinearLayout fails with a ClassCastException at the
 * constructor call.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogLiveCreateChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeView;

  @NonNull
  public final MagicIndicator mMagicIndicator;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final ShapeTextView tvCommit;

  private DialogLiveCreateChooseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeView, @NonNull MagicIndicator mMagicIndicator,
      @NonNull ViewPager mViewPager, @NonNull ShapeTextView tvCommit) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.mMagicIndicator = mMagicIndicator;
    this.mViewPager = mViewPager;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveCreateChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveCreateChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment is done by hand so the returned
    // binding wraps the inflated root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_create_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveCreateChooseBinding bind(@NonNull View rootView) {
    // A missing child view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Each lookup first stores its id, so the exception after the block reports exactly the id
      // that was missing.
      id = R.id.closeView;
      FrameLayout closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.mMagicIndicator;
      MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMagicIndicator == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.tvCommit;
      ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      return new DialogLiveCreateChooseBinding((LinearLayout) rootView, closeView,
          mMagicIndicator, mViewPager, tvCommit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
