/*
 * Binds the item_filter_apply_last layout, whose LinearLayout root contains a single required
 * image view, ivApplyIcon. inflate builds the tree and delegates to bind, which returns a binding
 * only if that image is found below the root.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class ItemFilterApplyLastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivApplyIcon;

    /**
     * Stores the root and the one child that bind has already located.
     */
    private ItemFilterApplyLastBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivApplyIcon) {
        this.rootView = rootView;
        this.ivApplyIcon = ivApplyIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFilterApplyLastBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root; the caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFilterApplyLastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false resolves layout attributes but keeps the returned
        // view as this item's root.
        View root = inflater.inflate(R.layout.item_filter_apply_last, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFilterApplyLastBinding bind(@NonNull View rootView) {
        // Look up the child view; if it is missing, report it by its resource name.
        int id;
        // With only one lookup, a break here always means ivApplyIcon is absent, so the thrown
        // message always names that id.
        missingId: {
            id = R.id.ivApplyIcon;
            AppCompatImageView ivApplyIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivApplyIcon == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise ClassCastException is thrown.
            return new ItemFilterApplyLastBinding((LinearLayout) rootView, ivApplyIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
