/*
 * Wraps the dialog_debug_upgrade layout, a CardView holding seven AppCompatTextView children for
 * release time, update log, cancel, hint, title, upgrade and version name. inflate creates the
 * tree detached, optionally adds it to a parent, then calls bind. bind checks each of the seven
 * ids in turn and constructs the holder only when every one resolves. Otherwise it throws a
 * NullPointerException carrying the first missing id's resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogDebugUpgradeBinding implements ViewBinding {
  /**
   * Returned by getRoot as a CardView, so callers get the concrete root type without casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView tvDebugReleaseTime;

  @NonNull
  public final AppCompatTextView tvDebugUpdateLog;

  @NonNull
  public final AppCompatTextView tvDebugUpgradeCancel;

  @NonNull
  public final AppCompatTextView tvDebugUpgradeHint;

  @NonNull
  public final AppCompatTextView tvDebugUpgradeTitle;

  @NonNull
  public final AppCompatTextView tvDebugUpgradeUpgrade;

  @NonNull
  public final AppCompatTextView tvDebugVersionName;

  /**
   * Private, so a holder can only come from bind, which ensures all eight references are non-null.
   */
  private DialogDebugUpgradeBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView tvDebugReleaseTime, @NonNull AppCompatTextView tvDebugUpdateLog,
      @NonNull AppCompatTextView tvDebugUpgradeCancel,
      @NonNull AppCompatTextView tvDebugUpgradeHint,
      @NonNull AppCompatTextView tvDebugUpgradeTitle,
      @NonNull AppCompatTextView tvDebugUpgradeUpgrade,
      @NonNull AppCompatTextView tvDebugVersionName) {
    this.rootView = rootView;
    this.tvDebugReleaseTime = tvDebugReleaseTime;
    this.tvDebugUpdateLog = tvDebugUpdateLog;
    this.tvDebugUpgradeCancel = tvDebugUpgradeCancel;
    this.tvDebugUpgradeHint = tvDebugUpgradeHint;
    this.tvDebugUpgradeTitle = tvDebugUpgradeTitle;
    this.tvDebugUpgradeUpgrade = tvDebugUpgradeUpgrade;
    this.tvDebugVersionName = tvDebugVersionName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDebugUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDebugUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the flag says. The flag is applied by the addView call
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_debug_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDebugUpgradeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for reporting. If tv_debug_release_time is found but tv_debug_update_log is
      // not, the exception names tv_debug_update_log, and the other five ids are never checked.
      id = R.id.tv_debug_release_time;
      AppCompatTextView tvDebugReleaseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugReleaseTime == null) {
        break missingId;
      }

      id = R.id.tv_debug_update_log;
      AppCompatTextView tvDebugUpdateLog = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugUpdateLog == null) {
        break missingId;
      }

      id = R.id.tv_debug_upgrade_cancel;
      AppCompatTextView tvDebugUpgradeCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugUpgradeCancel == null) {
        break missingId;
      }

      id = R.id.tv_debug_upgrade_hint;
      AppCompatTextView tvDebugUpgradeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugUpgradeHint == null) {
        break missingId;
      }

      id = R.id.tv_debug_upgrade_title;
      AppCompatTextView tvDebugUpgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugUpgradeTitle == null) {
        break missingId;
      }

      id = R.id.tv_debug_upgrade_upgrade;
      // All seven views share one type, so only their ids tell cancel from upgrade. If those two
      // ids were swapped in the layout, the type cast would not catch it.
      AppCompatTextView tvDebugUpgradeUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugUpgradeUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_debug_version_name;
      AppCompatTextView tvDebugVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugVersionName == null) {
        break missingId;
      }

      // Reached only after all seven children were found; the root must be a CardView for this
      // cast to succeed.
      return new DialogDebugUpgradeBinding((CardView) rootView, tvDebugReleaseTime, tvDebugUpdateLog,
          tvDebugUpgradeCancel, tvDebugUpgradeHint, tvDebugUpgradeTitle, tvDebugUpgradeUpgrade,
          tvDebugVersionName);
    }
    // getResourceName maps the int id to a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
