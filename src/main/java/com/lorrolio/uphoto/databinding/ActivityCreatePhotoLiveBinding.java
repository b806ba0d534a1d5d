/*
 * Binds the activity_create_photo_live layout to typed fields: inflate builds the view tree and
 * passes its root to bind, which looks up nineteen child views by id and hands them, with the
 * root, to the private constructor. Callers then reach each view through a public final field and
 * the whole tree through getRoot, with no further findViewById calls. An instance exists only if
 * every lookup succeeded, because bind throws before constructing otherwise, so no field is ever
 * null once an object is returned.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class ActivityCreatePhotoLiveBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the view it receives to LinearLayout, so a
   * layout whose root is another type fails with ClassCastException and never reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field has the type its lookup in bind assigns to; if the layout declares the
   * same id on an incompatible class, that assignment fails at run time with ClassCastException
   * instead of producing a wrongly typed field.
   */
  @NonNull
  public final ShapeTextView btnPreStep;

  @NonNull
  public final AppCompatEditText etLivePlace;

  @NonNull
  public final AppCompatEditText etLiveSponsor;

  @NonNull
  public final ClearEditText etLiveTitle;

  @NonNull
  public final LinearLayout llBlankView;

  @NonNull
  public final LinearLayout llDoor;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final RelativeLayout rlLivePlayType;

  @NonNull
  public final RelativeLayout rlLiveType;

  @NonNull
  public final AppCompatTextView tvDoor;

  @NonNull
  public final AppCompatTextView tvEndTime;

  @NonNull
  public final AppCompatTextView tvLivePlayType;

  @NonNull
  public final AppCompatTextView tvLiveReleaseType;

  @NonNull
  public final AppCompatTextView tvLiveType;

  @NonNull
  public final AppCompatTextView tvProvinceCity;

  @NonNull
  public final AppCompatTextView tvRemind;

  @NonNull
  public final AppCompatTextView tvStartTime;

  @NonNull
  public final AppCompatTextView tvSubmit;

  @NonNull
  public final ShapeTextView tvWarn;

  /**
   * Private, so objects come only from bind, which has already rejected any null argument; the
   * constructor stores the views as given without checking them again.
   */
  private ActivityCreatePhotoLiveBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnPreStep, @NonNull AppCompatEditText etLivePlace,
      @NonNull AppCompatEditText etLiveSponsor, @NonNull ClearEditText etLiveTitle,
      @NonNull LinearLayout llBlankView, @NonNull LinearLayout llDoor, @NonNull TitleBar mTitleBar,
      @NonNull RelativeLayout rlLivePlayType, @NonNull RelativeLayout rlLiveType,
      @NonNull AppCompatTextView tvDoor, @NonNull AppCompatTextView tvEndTime,
      @NonNull AppCompatTextView tvLivePlayType, @NonNull AppCompatTextView tvLiveReleaseType,
      @NonNull AppCompatTextView tvLiveType, @NonNull AppCompatTextView tvProvinceCity,
      @NonNull AppCompatTextView tvRemind, @NonNull AppCompatTextView tvStartTime,
      @NonNull AppCompatTextView tvSubmit, @NonNull ShapeTextView tvWarn) {
    this.rootView = rootView;
    this.btnPreStep = btnPreStep;
    this.etLivePlace = etLivePlace;
    this.etLiveSponsor = etLiveSponsor;
    this.etLiveTitle = etLiveTitle;
    this.llBlankView = llBlankView;
    this.llDoor = llDoor;
    this.mTitleBar = mTitleBar;
    this.rlLivePlayType = rlLivePlayType;
    this.rlLiveType = rlLiveType;
    this.tvDoor = tvDoor;
    this.tvEndTime = tvEndTime;
    this.tvLivePlayType = tvLivePlayType;
    this.tvLiveReleaseType = tvLiveReleaseType;
    this.tvLiveType = tvLiveType;
    this.tvProvinceCity = tvProvinceCity;
    this.tvRemind = tvRemind;
    this.tvStartTime = tvStartTime;
    this.tvSubmit = tvSubmit;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout params from the XML are not resolved against any
   * container and nothing is attached; the caller must place getRoot on screen itself.
   */
  @NonNull
  public static ActivityCreatePhotoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is handed to the inflater only so the root receives layout params of the
   * parent's type; inflating with attachToRoot false keeps the returned view the layout's own
   * root, which bind needs, and attachment is done afterwards by addView. With attachToParent true
   * and parent null, addView throws NullPointerException.
   */
  @NonNull
  public static ActivityCreatePhotoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_photo_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatePhotoLiveBinding bind(@NonNull View rootView) {
    // Look up every required child view; the first one missing is reported by its id.
    int id;
    // Every step writes id before its lookup, so a break leaves id holding exactly the view that
    // was not found; the step order decides which one is reported when several are absent, e.g.
    // with both etLivePlace and tvWarn missing only etLivePlace is named.
    missingId: {
      id = R.id.btnPreStep;
      ShapeTextView btnPreStep = ViewBindings.findChildViewById(rootView, id);
      if (btnPreStep == null) {
        break missingId;
      }

      id = R.id.etLivePlace;
      AppCompatEditText etLivePlace = ViewBindings.findChildViewById(rootView, id);
      if (etLivePlace == null) {
        break missingId;
      }

      id = R.id.etLiveSponsor;
      AppCompatEditText etLiveSponsor = ViewBindings.findChildViewById(rootView, id);
      if (etLiveSponsor == null) {
        break missingId;
      }

      id = R.id.etLiveTitle;
      ClearEditText etLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (etLiveTitle == null) {
        break missingId;
      }

      id = R.id.llBlankView;
      LinearLayout llBlankView = ViewBindings.findChildViewById(rootView, id);
      if (llBlankView == null) {
        break missingId;
      }

      id = R.id.llDoor;
      LinearLayout llDoor = ViewBindings.findChildViewById(rootView, id);
      if (llDoor == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.rlLivePlayType;
      RelativeLayout rlLivePlayType = ViewBindings.findChildViewById(rootView, id);
      if (rlLivePlayType == null) {
        break missingId;
      }

      id = R.id.rlLiveType;
      RelativeLayout rlLiveType = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveType == null) {
        break missingId;
      }

      id = R.id.tvDoor;
      AppCompatTextView tvDoor = ViewBindings.findChildViewById(rootView, id);
      if (tvDoor == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      AppCompatTextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvLivePlayType;
      AppCompatTextView tvLivePlayType = ViewBindings.findChildViewById(rootView, id);
      if (tvLivePlayType == null) {
        break missingId;
      }

      id = R.id.tvLiveReleaseType;
      AppCompatTextView tvLiveReleaseType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveReleaseType == null) {
        break missingId;
      }

      id = R.id.tvLiveType;
      AppCompatTextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      id = R.id.tvProvinceCity;
      AppCompatTextView tvProvinceCity = ViewBindings.findChildViewById(rootView, id);
      if (tvProvinceCity == null) {
        break missingId;
      }

      id = R.id.tvRemind;
      AppCompatTextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      AppCompatTextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      AppCompatTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      ShapeTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups returned a view; the cast assumes the layout's
      // root element is a LinearLayout.
      return new ActivityCreatePhotoLiveBinding((LinearLayout) rootView, btnPreStep, etLivePlace,
          etLiveSponsor, etLiveTitle, llBlankView, llDoor, mTitleBar, rlLivePlayType, rlLiveType,
          tvDoor, tvEndTime, tvLivePlayType, tvLiveReleaseType, tvLiveType, tvProvinceCity, tvRemind,
          tvStartTime, tvSubmit, tvWarn);
    }
    // Reached only through a break: getResourceName turns the numeric id into its full
    // package:type/entry name, so the exception message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
