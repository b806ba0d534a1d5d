/*
 * Gives typed access to the three text views of the activity_raw_storage_warning layout under its
 * LinearLayout root. inflate produces the root and bind finds the views, throwing a
 * NullPointerException that names the first missing ID.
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

public final class ActivityRawStorageWarningBinding implements ViewBinding {
    /**
     * Private; getRoot returns it as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * tvCommit must be an AppCompatTextView or subclass in the layout, while tvError and tvTitle
     * only need to be TextViews.
     */
    @NonNull
    public final AppCompatTextView tvCommit;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvTitle;

    private ActivityRawStorageWarningBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView tvCommit, @NonNull TextView tvError,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvCommit = tvCommit;
        this.tvError = tvError;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRawStorageWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRawStorageWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false so bind receives the layout root; a true attachToParent needs a
        // non-null parent for the addView call.
        View root = inflater.inflate(R.layout.activity_raw_storage_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRawStorageWarningBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its ID.
        int id;
        // id is set before each search, so breaking out leaves the missing ID in it. For example,
        // if tvError were absent, tvCommit passes, id becomes R.id.tvError and the throw reports
        // it.
        missingId: {
            id = R.id.tvCommit;
            AppCompatTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
            if (tvCommit == null) {
                break missingId;
            }

            id = R.id.tvError;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException at this cast.
            return new ActivityRawStorageWarningBinding((LinearLayout) rootView, tvCommit, tvError,
                    tvTitle);
        }
        // The message carries the full resource name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
