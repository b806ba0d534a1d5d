package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;

/**
 * A view binding class for the root layout of {@code layout_week.xml}.
 *
 * <p>A binding instance for the root element can be created by calling
 * {@link #inflate(LayoutInflater)}, or for an existing view hierarchy by calling
 * {@link #bind(View)}.
 */
public final class LayoutWeekBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The layout exposes no child views with IDs, so only the root is kept.
     */
    private LayoutWeekBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * The root view of this binding.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates, binds, and returns a new instance of {@code layout_week.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutWeekBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate with no parent.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_week.xml}. */
    @NonNull
    public static LayoutWeekBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout's own root, not the parent, is bound.
        final View root = inflater.inflate(R.layout.layout_week, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_week.xml} with the provided root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutWeekBinding bind(@NonNull View root) {

        // Validate that the view is not null
        if (root == null) {
            // With no child lookups, this check is the only guard against a null root. It runs
            // before the cast below.
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if root is not a LinearLayout.
        return new LayoutWeekBinding((LinearLayout) root);
    }
}
