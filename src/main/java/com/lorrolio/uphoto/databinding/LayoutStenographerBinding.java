package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

/**
 * A view binding class for the root layout of {@code layout_stenographer.xml}.
 *
 * <p>This binding eliminates the need for {@code findViewById()} calls by exposing all views
 * with `android:id` attributes as type-safe public fields. A binding instance for the root
 * element can be created by calling {@link #inflate(LayoutInflater)}.
 *
 * <p>Alternatively, a binding instance for an existing view hierarchy can be created by calling
 * {@link #bind(View)}.
 */
public final class LayoutStenographerBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ShapeLinearLayout rootView;

    /**
     * Required view: bind throws rather than leave it null, so callers may use this field without
     * a null check.
     */
    @NonNull
    public final ShapeTextView tvSubmitStenographer;

    /**
     * Private, so every instance comes from bind, which has already found each required view.
     */
    private LayoutStenographerBinding(@NonNull ShapeLinearLayout rootView,
            @NonNull ShapeTextView tvSubmitStenographer) {
        this.rootView = rootView;
        this.tvSubmitStenographer = tvSubmitStenographer;
    }

    /**
     * The root view of this binding.
     */
    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates, binds, and returns a new instance of {@code layout_stenographer.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutStenographerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root stays detached and its XML layout_ attributes
        // are not resolved against any container.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_stenographer.xml}. */
    @NonNull
    public static LayoutStenographerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached. Passing true here would make the inflater return the parent
        // instead of the layout's own root, which bind needs.
        final View root = inflater.inflate(R.layout.layout_stenographer, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_stenographer.xml} with the provided root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutStenographerBinding bind(@NonNull View root) {

        // Body: Set all the view variables
        // View Variables
        final ShapeTextView tvSubmitStenographer;

        // View Assignments
        tvSubmitStenographer = (ShapeTextView) ViewBindings.findChildViewById(
                root,
                com.lorrolio.uphoto.R.id.tvSubmitStenographer);
        // A missing ID means the layout and this binding disagree. Failing here stops a
        // half-filled binding from being used.
        if (tvSubmitStenographer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    root.getResources().getResourceName(
                            com.lorrolio.uphoto.R.id.tvSubmitStenographer)));
        }

        // Throws ClassCastException if the root is not a ShapeLinearLayout.
        return new LayoutStenographerBinding((ShapeLinearLayout) root, tvSubmitStenographer);
    }
}
