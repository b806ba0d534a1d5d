/*
 * Connects the dialog_storage_delete_image_des layout to code. inflate builds the tree and passes
 * its root to bind, which finds a LinearLayout container and two text views by ID and keeps them
 * in final public fields. An instance is created only when all three are found, so a returned
 * binding has no null field; otherwise bind throws.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogStorageDeleteImageDesBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so a root of any other class
     * throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llUiContainer;

    @NonNull
    public final AppCompatTextView tvClose;

    @NonNull
    public final TextView tvTitle;

    private DialogStorageDeleteImageDesBinding(@NonNull LinearLayout rootView,
                                               @NonNull LinearLayout llUiContainer, @NonNull AppCompatTextView tvClose,
                                               @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.llUiContainer = llUiContainer;
        this.tvClose = tvClose;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogStorageDeleteImageDesBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogStorageDeleteImageDesBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true the view is added below, and parent must then be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.dialog_storage_delete_image_des, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogStorageDeleteImageDesBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out to report the first missing view.
        int id;
        // id is written before each of the three lookups, so after a break it still holds the
        // failed ID. If tv_close is absent, tvTitle is never searched and tv_close is the view
        // reported.
        missingId:
        {
            id = R.id.ll_ui_container;
            LinearLayout llUiContainer = ViewBindings.findChildViewById(rootView, id);
            if (llUiContainer == null) {
                break missingId;
            }

            id = R.id.tv_close;
            AppCompatTextView tvClose = ViewBindings.findChildViewById(rootView, id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogStorageDeleteImageDesBinding((LinearLayout) rootView, llUiContainer, tvClose,
                    tvTitle);
        }
        // Converts the held ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
