/*
 * Provides typed access to the item_compose_rotate_tool layout: an icon and a label inside a
 * LinearLayout. Callers either inflate through the overloads, which end in bind, or bind a view
 * tree that already exists. bind only succeeds when both children are found below the given root.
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

public final class ItemComposeRotateToolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivRotateTool;

    @NonNull
    public final AppCompatTextView tvRotateTool;

    private ItemComposeRotateToolBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivRotateTool, @NonNull AppCompatTextView tvRotateTool) {
        this.rootView = rootView;
        this.ivRotateTool = ivRotateTool;
        this.tvRotateTool = tvRotateTool;
    }

    /**
     * Returns the same LinearLayout instance that bind received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemComposeRotateToolBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned root is detached and its layout attributes are not
        // resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemComposeRotateToolBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false because the inflater would otherwise return the parent; the row
        // is attached afterwards by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_compose_rotate_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemComposeRotateToolBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // id is assigned before each lookup, so after a break the code below the block knows which
        // view was missing. For example, it names R.id.tvRotateTool when only the label is absent.
        missingId: {
            id = R.id.ivRotateTool;
            AppCompatImageView ivRotateTool = ViewBindings.findChildViewById(rootView, id);
            if (ivRotateTool == null) {
                break missingId;
            }

            id = R.id.tvRotateTool;
            AppCompatTextView tvRotateTool = ViewBindings.findChildViewById(rootView, id);
            if (tvRotateTool == null) {
                break missingId;
            }

            return new ItemComposeRotateToolBinding((LinearLayout) rootView, ivRotateTool, tvRotateTool);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the full resource name that getResourceName
        // returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
