package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

/**
 * A view binding class for the root layout of {@code layout_xiaoying_ai_panel.xml}.
 *
 * <p>This binding eliminates the need for {@code findViewById()} calls by exposing all views
 * with `android:id` attributes as type-safe public fields. A binding instance for the root
 * element can be created by calling {@link #inflate(LayoutInflater)}.
 *
 * <p>Alternatively, a binding instance for an existing view hierarchy can be created by calling
 * {@link #bind(View)}.
 */
public final class LayoutXiaoyingAiPanelBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView btnXiaoYingMinimize;

    @NonNull
    public final FragmentContainerView fcvXiaoYingAiWeb;

    @NonNull
    public final LinearLayout llXiaoYingCard;

    /**
     * The root layout element, which carries its own ID.
     */
    @NonNull
    public final FrameLayout rootXiaoYingAiPanel;

    @NonNull
    public final View vXiaoYingDim;

    /**
     * rootView and rootXiaoYingAiPanel receive the same object from bind.
     */
    private LayoutXiaoyingAiPanelBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageView btnXiaoYingMinimize,
            @NonNull FragmentContainerView fcvXiaoYingAiWeb, @NonNull LinearLayout llXiaoYingCard,
            @NonNull FrameLayout rootXiaoYingAiPanel, @NonNull View vXiaoYingDim) {
        this.rootView = rootView;
        this.btnXiaoYingMinimize = btnXiaoYingMinimize;
        this.fcvXiaoYingAiWeb = fcvXiaoYingAiWeb;
        this.llXiaoYingCard = llXiaoYingCard;
        this.rootXiaoYingAiPanel = rootXiaoYingAiPanel;
        this.vXiaoYingDim = vXiaoYingDim;
    }

    /**
     * The root view of this binding.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates, binds, and returns a new instance of {@code layout_xiaoying_ai_panel.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutXiaoyingAiPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate with no parent.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_xiaoying_ai_panel.xml}. */
    @NonNull
    public static LayoutXiaoyingAiPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the layout's root, not the parent, is handed to bind.
        final View root = inflater.inflate(R.layout.layout_xiaoying_ai_panel, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_xiaoying_ai_panel.xml} with the provided root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutXiaoyingAiPanelBinding bind(@NonNull View root) {

        // Body: Set all the view variables
        // View Variables
        final AppCompatImageView btnXiaoYingMinimize;
        final FragmentContainerView fcvXiaoYingAiWeb;
        final LinearLayout llXiaoYingCard;
        final FrameLayout rootXiaoYingAiPanel;
        final View vXiaoYingDim;

        // View Assignments; checkId holds the ID reported if a view is missing
        int checkId = com.lorrolio.uphoto.R.id.btnXiaoYingMinimize;
        // A missing child breaks out to the throw below, which names checkId.
        checkId:
        {
            // The cast throws ClassCastException if the view with this ID is of another type. Only
            // a missing view is reported through checkId.
            btnXiaoYingMinimize = (AppCompatImageView) ViewBindings.findChildViewById(root, checkId);
            if (btnXiaoYingMinimize == null) {
                break checkId;
            }
            // checkId is reassigned before each lookup so a break reports the view that was not
            // found.
            checkId = com.lorrolio.uphoto.R.id.fcvXiaoYingAiWeb;
            fcvXiaoYingAiWeb = (FragmentContainerView) ViewBindings.findChildViewById(root, checkId);
            if (fcvXiaoYingAiWeb == null) {
                break checkId;
            }
            checkId = com.lorrolio.uphoto.R.id.llXiaoYingCard;
            llXiaoYingCard = (LinearLayout) ViewBindings.findChildViewById(root, checkId);
            if (llXiaoYingCard == null) {
                break checkId;
            }
            // Not a lookup: the root carries this ID itself, so this step cannot fail and leaves
            // checkId unchanged.
            rootXiaoYingAiPanel = (FrameLayout) root;
            checkId = com.lorrolio.uphoto.R.id.vXiaoYingDim;
            // No cast, because the field is a plain View; any view type with this ID is accepted.
            vXiaoYingDim = ViewBindings.findChildViewById(root, checkId);
            if (vXiaoYingDim == null) {
                break checkId;
            }

            // The root is passed twice, once as rootView and once as rootXiaoYingAiPanel. The cast
            // throws ClassCastException if root is not a FrameLayout.
            return new LayoutXiaoyingAiPanelBinding((FrameLayout) root, btnXiaoYingMinimize,
                    fcvXiaoYingAiWeb, llXiaoYingCard, rootXiaoYingAiPanel, vXiaoYingDim);
        }
        // Reached only through a break. When several views are missing, only the first in lookup
        // order is named.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(checkId)));
    }
}
