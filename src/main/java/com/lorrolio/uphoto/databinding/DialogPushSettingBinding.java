/*
 * Gives the code that shows this dialog typed references to its LinearLayout root and nineteen
 * children: three RadioGroups with seven RadioButtons, a SwitchButton, a FrameLayout, an image
 * view and six text views. Both inflate overloads end in bind, and a view inflated elsewhere can
 * be given to bind directly. bind resolves each child by id before the private constructor runs
 * and throws naming the first absent one, so a built instance never holds a null field. The
 * binding only holds references; checked state, listeners and text are left to whoever uses it.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class DialogPushSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeView;

  @NonNull
  public final AppCompatImageView ivQRCode;

  /**
   * rbFPS01 and rbFPS02 are found from the root independently of rgFPS; bind does not check that
   * they sit inside that group.
   */
  @NonNull
  public final RadioButton rbFPS01;

  @NonNull
  public final RadioButton rbFPS02;

  @NonNull
  public final RadioButton rbHD01;

  @NonNull
  public final RadioButton rbHD02;

  @NonNull
  public final RadioButton rbHD03;

  @NonNull
  public final RadioButton rbOrientation01;

  @NonNull
  public final RadioButton rbOrientation02;

  @NonNull
  public final RadioGroup rgFPS;

  @NonNull
  public final RadioGroup rgHD;

  @NonNull
  public final RadioGroup rgOrientation;

  /**
   * Named with an sb prefix like sbPushRecommend but typed as AppCompatTextView, so it offers no
   * switch behaviour.
   */
  @NonNull
  public final AppCompatTextView sbKwaiSocialTitle;

  @NonNull
  public final SwitchButton sbPushRecommend;

  @NonNull
  public final ShapeTextView tvCopy;

  @NonNull
  public final AppCompatTextView tvFlow;

  @NonNull
  public final AppCompatTextView tvParameter;

  @NonNull
  public final AppCompatTextView tvPushUrl;

  /**
   * Typed as plain TextView, so the layout may use any TextView subclass for this id.
   */
  @NonNull
  public final TextView tvSubmit;

  /**
   * Ten RadioButton or RadioGroup parameters sit side by side in this list, and seven of them
   * share one type, so an argument swapped here or at the call in bind compiles silently and ties
   * a field to the wrong button.
   */
  private DialogPushSettingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeView, @NonNull AppCompatImageView ivQRCode,
      @NonNull RadioButton rbFPS01, @NonNull RadioButton rbFPS02, @NonNull RadioButton rbHD01,
      @NonNull RadioButton rbHD02, @NonNull RadioButton rbHD03, @NonNull RadioButton rbOrientation01,
      @NonNull RadioButton rbOrientation02, @NonNull RadioGroup rgFPS, @NonNull RadioGroup rgHD,
      @NonNull RadioGroup rgOrientation, @NonNull AppCompatTextView sbKwaiSocialTitle,
      @NonNull SwitchButton sbPushRecommend, @NonNull ShapeTextView tvCopy,
      @NonNull AppCompatTextView tvFlow, @NonNull AppCompatTextView tvParameter,
      @NonNull AppCompatTextView tvPushUrl, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.ivQRCode = ivQRCode;
    this.rbFPS01 = rbFPS01;
    this.rbFPS02 = rbFPS02;
    this.rbHD01 = rbHD01;
    this.rbHD02 = rbHD02;
    this.rbHD03 = rbHD03;
    this.rbOrientation01 = rbOrientation01;
    this.rbOrientation02 = rbOrientation02;
    this.rgFPS = rgFPS;
    this.rgHD = rgHD;
    this.rgOrientation = rgOrientation;
    this.sbKwaiSocialTitle = sbKwaiSocialTitle;
    this.sbPushRecommend = sbPushRecommend;
    this.tvCopy = tvCopy;
    this.tvFlow = tvFlow;
    this.tvParameter = tvParameter;
    this.tvPushUrl = tvPushUrl;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params; the
    // caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; a given parent only shapes the layout params, and the
    // addView below attaches, throwing if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_push_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each of the nineteen steps sets id before its lookup and breaks out on null, so the code
    // after the block names the first missing view in this order; for example, with both rbHD02
    // and tvCopy absent the error reports rbHD02.
    missingId: {
      id = R.id.closeView;
      FrameLayout closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.ivQRCode;
      AppCompatImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQRCode == null) {
        break missingId;
      }

      id = R.id.rbFPS01;
      RadioButton rbFPS01 = ViewBindings.findChildViewById(rootView, id);
      if (rbFPS01 == null) {
        break missingId;
      }

      id = R.id.rbFPS02;
      RadioButton rbFPS02 = ViewBindings.findChildViewById(rootView, id);
      if (rbFPS02 == null) {
        break missingId;
      }

      id = R.id.rbHD01;
      RadioButton rbHD01 = ViewBindings.findChildViewById(rootView, id);
      if (rbHD01 == null) {
        break missingId;
      }

      id = R.id.rbHD02;
      RadioButton rbHD02 = ViewBindings.findChildViewById(rootView, id);
      if (rbHD02 == null) {
        break missingId;
      }

      id = R.id.rbHD03;
      RadioButton rbHD03 = ViewBindings.findChildViewById(rootView, id);
      if (rbHD03 == null) {
        break missingId;
      }

      id = R.id.rbOrientation01;
      RadioButton rbOrientation01 = ViewBindings.findChildViewById(rootView, id);
      if (rbOrientation01 == null) {
        break missingId;
      }

      id = R.id.rbOrientation02;
      RadioButton rbOrientation02 = ViewBindings.findChildViewById(rootView, id);
      if (rbOrientation02 == null) {
        break missingId;
      }

      id = R.id.rgFPS;
      RadioGroup rgFPS = ViewBindings.findChildViewById(rootView, id);
      if (rgFPS == null) {
        break missingId;
      }

      id = R.id.rgHD;
      RadioGroup rgHD = ViewBindings.findChildViewById(rootView, id);
      if (rgHD == null) {
        break missingId;
      }

      id = R.id.rgOrientation;
      RadioGroup rgOrientation = ViewBindings.findChildViewById(rootView, id);
      if (rgOrientation == null) {
        break missingId;
      }

      id = R.id.sbKwaiSocialTitle;
      AppCompatTextView sbKwaiSocialTitle = ViewBindings.findChildViewById(rootView, id);
      if (sbKwaiSocialTitle == null) {
        break missingId;
      }

      id = R.id.sbPushRecommend;
      SwitchButton sbPushRecommend = ViewBindings.findChildViewById(rootView, id);
      if (sbPushRecommend == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      ShapeTextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      // tv_flow is the one snake case id here, so it differs in form from the field tvFlow; the
      // R.id reference must track the layout's id exactly.
      id = R.id.tv_flow;
      AppCompatTextView tvFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvFlow == null) {
        break missingId;
      }

      id = R.id.tvParameter;
      AppCompatTextView tvParameter = ViewBindings.findChildViewById(rootView, id);
      if (tvParameter == null) {
        break missingId;
      }

      id = R.id.tvPushUrl;
      AppCompatTextView tvPushUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvPushUrl == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The root cast happens only after all nineteen lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here rather than failing a lookup.
      return new DialogPushSettingBinding((LinearLayout) rootView, closeView, ivQRCode, rbFPS01,
          rbFPS02, rbHD01, rbHD02, rbHD03, rbOrientation01, rbOrientation02, rgFPS, rgHD,
          rgOrientation, sbKwaiSocialTitle, sbPushRecommend, tvCopy, tvFlow, tvParameter, tvPushUrl,
          tvSubmit);
    }
    // getResourceName turns the saved id into its package:type/entry name, so the message reads as
    // a resource name ending in, say, id/tvSubmit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
