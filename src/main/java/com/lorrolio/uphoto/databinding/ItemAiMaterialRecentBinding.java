/*
 * Binds the item_ai_material_recent layout, exposing its cover image and its time and title text
 * views under a ShapeLinearLayout root. Both inflate overloads lead into bind, which checks the
 * three children in the order cover, time, title. It either returns a binding holding all of them
 * or throws.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;
import com.lorrolio.uphoto.R;

public final class ItemAiMaterialRecentBinding implements ViewBinding {
    @NonNull
    private final ShapeLinearLayout rootView;

    @NonNull
    public final ShapeImageView ivCover;

    @NonNull
    public final AppCompatTextView tvTime;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Receives views that bind has already resolved, so no checks are repeated here.
     */
    private ItemAiMaterialRecentBinding(@NonNull ShapeLinearLayout rootView,
            @NonNull ShapeImageView ivCover, @NonNull AppCompatTextView tvTime,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAiMaterialRecentBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAiMaterialRecentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the return value as the row's own root; the
        // optional addView below then attaches it.
        View root = inflater.inflate(R.layout.item_ai_material_recent, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or addView fails.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAiMaterialRecentBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // Each null result breaks out with id left at the view just tried. For example, if only
        // tvTitle is missing, ivCover and tvTime pass and the message names R.id.tvTitle.
        missingId: {
            id = R.id.ivCover;
            ShapeImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tvTime;
            AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The layout root must be a ShapeLinearLayout or this cast throws.
            return new ItemAiMaterialRecentBinding((ShapeLinearLayout) rootView, ivCover, tvTime,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
