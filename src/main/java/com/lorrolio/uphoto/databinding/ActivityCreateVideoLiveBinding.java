/*
 * Binds the activity_create_video_live layout to typed fields: inflate creates the tree and passes
 * its root to bind, which finds seventeen child views by id and gives them, with the root, to the
 * private constructor. The resulting object exposes each view as a public final field and the tree
 * through getRoot. If any lookup fails, bind throws instead of returning, so every field of a
 * returned instance refers to a real view.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;
import com.lorrolio.uphoto.ui.view.SettingBar;

public final class ActivityCreateVideoLiveBinding implements ViewBinding {
  /**
   * Root view kept for getRoot; bind casts its argument to LinearLayout, so a layout with a
   * different root element throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field types are fixed by the lookups in bind; tvSubmit is held as a plain TextView, so any
   * TextView subclass under that id is accepted, while the other fields need the more specific
   * classes shown.
   */
  @NonNull
  public final ShapeTextView btnPreStep;

  @NonNull
  public final ClearEditText etAddress;

  @NonNull
  public final ClearEditText etLiveTitle;

  @NonNull
  public final AppCompatImageView ivModeWhy;

  @NonNull
  public final AppCompatImageView ivSceneWhy;

  @NonNull
  public final TitleBar mTitleBar;

  @NonNull
  public final RadioButton rbScene01;

  @NonNull
  public final RadioButton rbScene02;

  @NonNull
  public final RadioButton rbScene03;

  @NonNull
  public final RadioGroup rgScene;

  @NonNull
  public final SettingBar sbDoor;

  @NonNull
  public final SettingBar sbLiveMode;

  @NonNull
  public final SettingBar sbProvinceCity;

  @NonNull
  public final SettingBar sbTime;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final AppCompatTextView tvLiveTitle;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Only bind calls this, after checking each view for null; the constructor copies the references
   * into fields and does no checks of its own.
   */
  private ActivityCreateVideoLiveBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnPreStep, @NonNull ClearEditText etAddress,
      @NonNull ClearEditText etLiveTitle, @NonNull AppCompatImageView ivModeWhy,
      @NonNull AppCompatImageView ivSceneWhy, @NonNull TitleBar mTitleBar,
      @NonNull RadioButton rbScene01, @NonNull RadioButton rbScene02,
      @NonNull RadioButton rbScene03, @NonNull RadioGroup rgScene, @NonNull SettingBar sbDoor,
      @NonNull SettingBar sbLiveMode, @NonNull SettingBar sbProvinceCity,
      @NonNull SettingBar sbTime, @NonNull AppCompatTextView tvAddress,
      @NonNull AppCompatTextView tvLiveTitle, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.btnPreStep = btnPreStep;
    this.etAddress = etAddress;
    this.etLiveTitle = etLiveTitle;
    this.ivModeWhy = ivModeWhy;
    this.ivSceneWhy = ivSceneWhy;
    this.mTitleBar = mTitleBar;
    this.rbScene01 = rbScene01;
    this.rbScene02 = rbScene02;
    this.rbScene03 = rbScene03;
    this.rgScene = rgScene;
    this.sbDoor = sbDoor;
    this.sbLiveMode = sbLiveMode;
    this.sbProvinceCity = sbProvinceCity;
    this.sbTime = sbTime;
    this.tvAddress = tvAddress;
    this.tvLiveTitle = tvLiveTitle;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so nothing is attached and the root's XML layout params are not
   * matched to any container.
   */
  @NonNull
  public static ActivityCreateVideoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if present, only supplies layout params during inflation; attachToRoot stays false
   * so the returned view is the layout's root rather than the parent, and addView attaches it only
   * when asked. attachToParent true needs a non-null parent, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityCreateVideoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_video_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateVideoLiveBinding bind(@NonNull View rootView) {
    // Look up every required child view; the first one missing is reported by its id.
    int id;
    // id is updated before each lookup, so on a break it names the first absent view in this
    // order; the radio buttons and rgScene are each looked up on their own, so no check is made
    // here that the buttons sit inside the group.
    missingId: {
      id = R.id.btnPreStep;
      ShapeTextView btnPreStep = ViewBindings.findChildViewById(rootView, id);
      if (btnPreStep == null) {
        break missingId;
      }

      id = R.id.etAddress;
      ClearEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etLiveTitle;
      ClearEditText etLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (etLiveTitle == null) {
        break missingId;
      }

      id = R.id.ivModeWhy;
      AppCompatImageView ivModeWhy = ViewBindings.findChildViewById(rootView, id);
      if (ivModeWhy == null) {
        break missingId;
      }

      id = R.id.ivSceneWhy;
      AppCompatImageView ivSceneWhy = ViewBindings.findChildViewById(rootView, id);
      if (ivSceneWhy == null) {
        break missingId;
      }

      id = R.id.mTitleBar;
      TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (mTitleBar == null) {
        break missingId;
      }

      id = R.id.rbScene01;
      RadioButton rbScene01 = ViewBindings.findChildViewById(rootView, id);
      if (rbScene01 == null) {
        break missingId;
      }

      id = R.id.rbScene02;
      RadioButton rbScene02 = ViewBindings.findChildViewById(rootView, id);
      if (rbScene02 == null) {
        break missingId;
      }

      id = R.id.rbScene03;
      RadioButton rbScene03 = ViewBindings.findChildViewById(rootView, id);
      if (rbScene03 == null) {
        break missingId;
      }

      id = R.id.rgScene;
      RadioGroup rgScene = ViewBindings.findChildViewById(rootView, id);
      if (rgScene == null) {
        break missingId;
      }

      id = R.id.sbDoor;
      SettingBar sbDoor = ViewBindings.findChildViewById(rootView, id);
      if (sbDoor == null) {
        break missingId;
      }

      id = R.id.sbLiveMode;
      SettingBar sbLiveMode = ViewBindings.findChildViewById(rootView, id);
      if (sbLiveMode == null) {
        break missingId;
      }

      id = R.id.sbProvinceCity;
      SettingBar sbProvinceCity = ViewBindings.findChildViewById(rootView, id);
      if (sbProvinceCity == null) {
        break missingId;
      }

      id = R.id.sbTime;
      SettingBar sbTime = ViewBindings.findChildViewById(rootView, id);
      if (sbTime == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      AppCompatTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvLiveTitle;
      AppCompatTextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Reached only when every one of the seventeen lookups found a view; the cast relies on the
      // layout's root being a LinearLayout.
      return new ActivityCreateVideoLiveBinding((LinearLayout) rootView, btnPreStep, etAddress,
          etLiveTitle, ivModeWhy, ivSceneWhy, mTitleBar, rbScene01, rbScene02, rbScene03, rgScene,
          sbDoor, sbLiveMode, sbProvinceCity, sbTime, tvAddress, tvLiveTitle, tvSubmit);
    }
    // Runs only after a break; getResourceName expands the id to its package:type/entry name so
    // the NullPointerException message points at the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
