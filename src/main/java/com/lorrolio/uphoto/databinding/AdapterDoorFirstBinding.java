/*
 * Wraps the adapter_door_first layout: it finds three child views by ID and treats the
 * LinearLayout root itself as viewFirstItem. bind throws a NullPointerException naming the first
 * missing ID, so a returned binding has no null fields.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterDoorFirstBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view is typed as plain View, so any view class carrying this ID is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final AppCompatTextView tvAlbum;

  @NonNull
  public final LinearLayout viewFirstItem;

  private AdapterDoorFirstBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull RecyclerView mRecyclerView, @NonNull AppCompatTextView tvAlbum,
      @NonNull LinearLayout viewFirstItem) {
    this.rootView = rootView;
    this.line = line;
    this.mRecyclerView = mRecyclerView;
    this.tvAlbum = tvAlbum;
    this.viewFirstItem = viewFirstItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDoorFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static AdapterDoorFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind casts, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.adapter_door_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDoorFirstBinding bind(@NonNull View rootView) {
    // The ID is set before each lookup so that a break leaves the missing one here.
    int id;
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      AppCompatTextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      // viewFirstItem is the root itself, not a found child, so it needs no lookup or null check,
      // and it is the same object that getRoot returns.
      LinearLayout viewFirstItem = (LinearLayout) rootView;

      return new AdapterDoorFirstBinding((LinearLayout) rootView, line, mRecyclerView, tvAlbum,
          viewFirstItem);
    }
    // The ID is turned into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
