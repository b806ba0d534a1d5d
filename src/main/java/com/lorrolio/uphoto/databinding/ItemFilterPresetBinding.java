/*
 * Gives typed access to the item_filter_preset layout: a thumbnail container, a none icon, a
 * thumbnail image, a filter name label and a plain View named viewSelected, all under a
 * LinearLayout root. inflate builds the tree and hands the root to bind. bind looks up the five
 * children in that order and stops at the first one that is absent. The binding keeps fixed
 * references to them.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class ItemFilterPresetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flThumbContainer;

    @NonNull
    public final AppCompatImageView ivNoneIcon;

    @NonNull
    public final AppCompatImageView ivThumb;

    @NonNull
    public final AppCompatTextView tvFilterName;

    /**
     * Typed only as View, so a view of any class with this id satisfies bind.
     */
    @NonNull
    public final View viewSelected;

    /**
     * Called only from bind, after all five children are confirmed non-null.
     */
    private ItemFilterPresetBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout flThumbContainer, @NonNull AppCompatImageView ivNoneIcon,
            @NonNull AppCompatImageView ivThumb, @NonNull AppCompatTextView tvFilterName,
            @NonNull View viewSelected) {
        this.rootView = rootView;
        this.flThumbContainer = flThumbContainer;
        this.ivNoneIcon = ivNoneIcon;
        this.ivThumb = ivThumb;
        this.tvFilterName = tvFilterName;
        this.viewSelected = viewSelected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFilterPresetBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFilterPresetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the item root itself, which bind requires; attaching
        // is handled separately below.
        View root = inflater.inflate(R.layout.item_filter_preset, parent, false);
        if (attachToParent) {
            // A null parent here throws when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFilterPresetBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // Order decides the error. If both ivThumb and viewSelected are missing, the break fires
        // at the third check and the message names ivThumb.
        missingId: {
            id = R.id.flThumbContainer;
            // The generic lookup result is cast to the declared type at this assignment, so a view
            // of another class with this id throws ClassCastException.
            FrameLayout flThumbContainer = ViewBindings.findChildViewById(rootView, id);
            if (flThumbContainer == null) {
                break missingId;
            }

            id = R.id.ivNoneIcon;
            AppCompatImageView ivNoneIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivNoneIcon == null) {
                break missingId;
            }

            id = R.id.ivThumb;
            AppCompatImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivThumb == null) {
                break missingId;
            }

            id = R.id.tvFilterName;
            AppCompatTextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
            if (tvFilterName == null) {
                break missingId;
            }

            id = R.id.viewSelected;
            // Because the declared type is View, this assignment cannot fail on the element's
            // class.
            View viewSelected = ViewBindings.findChildViewById(rootView, id);
            if (viewSelected == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new ItemFilterPresetBinding((LinearLayout) rootView, flThumbContainer, ivNoneIcon,
                    ivThumb, tvFilterName, viewSelected);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
