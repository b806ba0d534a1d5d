/*
 * Wraps the item_compose_ratio layout, a LinearLayout holding a ratio image and a ratio label.
 * inflate creates the view tree and passes its root to bind. bind finds both children and returns
 * them as public final fields, or throws NullPointerException naming the first one that is absent.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class ItemComposeRatioBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivRatio;

    @NonNull
    public final AppCompatTextView tvRatio;

    /**
     * Only bind calls this, after both lookups have succeeded.
     */
    private ItemComposeRatioBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivRatio, @NonNull AppCompatTextView tvRatio) {
        this.rootView = rootView;
        this.ivRatio = ivRatio;
        this.tvRatio = tvRatio;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemComposeRatioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemComposeRatioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is supplied only to resolve layout parameters. Attaching happens below, so
        // the binding wraps the row rather than the parent.
        View root = inflater.inflate(R.layout.item_compose_ratio, parent, false);
        // A null parent combined with attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemComposeRatioBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // ivRatio is looked up before tvRatio. If both are missing, the message names ivRatio,
        // because id still holds R.id.ivRatio when the break runs.
        missingId: {
            id = R.id.ivRatio;
            AppCompatImageView ivRatio = ViewBindings.findChildViewById(rootView, id);
            if (ivRatio == null) {
                break missingId;
            }

            id = R.id.tvRatio;
            AppCompatTextView tvRatio = ViewBindings.findChildViewById(rootView, id);
            if (tvRatio == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root.
            return new ItemComposeRatioBinding((LinearLayout) rootView, ivRatio, tvRatio);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
