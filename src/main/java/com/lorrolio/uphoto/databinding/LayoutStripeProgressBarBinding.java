package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.stripeprogressbar.RoundCornerImageView;

/**
 * A view binding class for the root layout of {@code layout_stripe_progress_bar.xml}.
 *
 * <p>This binding eliminates the need for {@code findViewById()} calls by exposing all views
 * with `android:id` attributes as type-safe public fields. A binding instance for the root
 * element can be created by calling {@link #inflate(LayoutInflater)}.
 *
 * <p>Alternatively, a binding instance for an existing view hierarchy can be created by calling
 * {@link #bind(View)}.
 */
public final class LayoutStripeProgressBarBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Set only after a successful lookup in bind, so it is never null in a constructed binding.
     */
    @NonNull
    public final ImageView pBotIv;

    @NonNull
    public final RoundCornerImageView pCoverIv;

    /**
     * Private: bind is the only caller, and it calls only after both lookups succeed.
     */
    private LayoutStripeProgressBarBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView pBotIv, @NonNull RoundCornerImageView pCoverIv) {
        this.rootView = rootView;
        this.pBotIv = pBotIv;
        this.pCoverIv = pCoverIv;
    }

    /**
     * The root view of this binding.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates, binds, and returns a new instance of {@code layout_stripe_progress_bar.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutStripeProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent; the result is detached.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_stripe_progress_bar.xml}. */
    @NonNull
    public static LayoutStripeProgressBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is done separately below so the
        // method still returns the layout's root.
        final View root = inflater.inflate(R.layout.layout_stripe_progress_bar, parent, false);
        // A null parent with attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_stripe_progress_bar.xml} with the provided
     * root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutStripeProgressBarBinding bind(@NonNull View root) {

        // Body: Set all the view variables
        // View Variables
        final ImageView pBotIv;
        final RoundCornerImageView pCoverIv;

        // View Assignments; checkId holds the ID reported if a view is missing
        int checkId = com.lorrolio.uphoto.R.id.p_bot_iv;
        // Labeled block: any failed lookup breaks out to the single throw after it, skipping the
        // constructor.
        checkId:
        {
            pBotIv = (ImageView) ViewBindings.findChildViewById(root, checkId);
            if (pBotIv == null) {
                break checkId;
            }
            // Reassigned before each lookup, so after a break checkId holds the ID that was not
            // found. When several views are missing, only the first in this order is reported.
            checkId = com.lorrolio.uphoto.R.id.p_cover_iv;
            pCoverIv = (RoundCornerImageView) ViewBindings.findChildViewById(root, checkId);
            if (pCoverIv == null) {
                break checkId;
            }

            // Throws ClassCastException if root is not a RelativeLayout.
            return new LayoutStripeProgressBarBinding((RelativeLayout) root, pBotIv, pCoverIv);
        }
        // Reached only through a break, so a binding is never returned with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(checkId)));
    }
}
