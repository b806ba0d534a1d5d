/*
 * Holds typed references to the views of the item_ai_material_pick layout: a check icon, a cover
 * image and two text views under a ShapeFrameLayout root. Callers either inflate the layout
 * through one of the two inflate methods, both of which end in bind, or pass an already inflated
 * root straight to bind. bind resolves every child by id before building the object, so any
 * binding it returns has all four fields set.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeImageView;
import com.lorrolio.uphoto.R;

public final class ItemAiMaterialPickBinding implements ViewBinding {
    @NonNull
    private final ShapeFrameLayout rootView;

    @NonNull
    public final AppCompatImageView ivCheck;

    @NonNull
    public final ShapeImageView ivCover;

    @NonNull
    public final AppCompatTextView tvTime;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private, so instances come only from bind, and only after every reference has been found
     * non-null.
     */
    private ItemAiMaterialPickBinding(@NonNull ShapeFrameLayout rootView,
            @NonNull AppCompatImageView ivCheck, @NonNull ShapeImageView ivCover,
            @NonNull AppCompatTextView tvTime, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.ivCover = ivCover;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ShapeFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAiMaterialPickBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout attributes on the root have nothing to resolve against, and the
        // caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAiMaterialPickBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout attributes resolve against it. Attaching
        // is left false here because inflating with true returns the parent instead of the row,
        // and bind needs the row root.
        View root = inflater.inflate(R.layout.item_ai_material_pick, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAiMaterialPickBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // A null lookup runs break, which leaves this labelled block and skips the return. id
        // still holds the id just tried, so if only tvTime is missing, the first two checks pass
        // and id ends as R.id.tvTime.
        missingId: {
            id = R.id.ivCheck;
            AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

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

            // The cast requires the layout's root to be a ShapeFrameLayout; any other root type
            // throws ClassCastException.
            return new ItemAiMaterialPickBinding((ShapeFrameLayout) rootView, ivCheck, ivCover,
                    tvTime, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
