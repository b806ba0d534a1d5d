package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

/**
 * A view binding class for the root layout of {@code layout_upload_bar.xml}.
 *
 * <p>This binding eliminates the need for {@code findViewById()} calls by exposing all views
 * with `android:id` attributes as type-safe public fields. A binding instance for the root
 * element can be created by calling {@link #inflate(LayoutInflater)}.
 *
 * <p>Alternatively, a binding instance for an existing view hierarchy can be created by calling
 * {@link #bind(View)}.
 */
public final class LayoutUploadBarBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * All three text views are required. A binding exists only if every one of them was found
     * under the root.
     */
    @NonNull
    public final AppCompatTextView tvUploadFailed;

    @NonNull
    public final AppCompatTextView tvUploaded;

    @NonNull
    public final AppCompatTextView tvUploading;

    /**
     * Private constructor; callers go through bind, which guarantees non-null arguments.
     */
    private LayoutUploadBarBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView tvUploadFailed, @NonNull AppCompatTextView tvUploaded,
            @NonNull AppCompatTextView tvUploading) {
        this.rootView = rootView;
        this.tvUploadFailed = tvUploadFailed;
        this.tvUploaded = tvUploaded;
        this.tvUploading = tvUploading;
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
     * Inflates, binds, and returns a new instance of {@code layout_upload_bar.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutUploadBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for a detached inflate with no parent.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_upload_bar.xml}. */
    @NonNull
    public static LayoutUploadBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is this layout's root, not the parent.
        final View root = inflater.inflate(R.layout.layout_upload_bar, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_upload_bar.xml} with the provided root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutUploadBarBinding bind(@NonNull View root) {

        // Body: Set all the view variables
        // View Variables
        final AppCompatTextView tvUploadFailed;
        final AppCompatTextView tvUploaded;
        final AppCompatTextView tvUploading;

        // View Assignments; checkId holds the ID reported if a view is missing
        int checkId = com.lorrolio.uphoto.R.id.tvUploadFailed;
        // A failed lookup breaks out of this block to the throw below, which reads checkId to name
        // the missing view.
        checkId:
        {
            tvUploadFailed = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvUploadFailed == null) {
                break checkId;
            }
            // checkId is updated before each lookup so the error message matches the view that
            // actually failed.
            checkId = com.lorrolio.uphoto.R.id.tvUploaded;
            tvUploaded = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvUploaded == null) {
                break checkId;
            }
            // The lookup order decides which ID is reported when more than one view is missing.
            checkId = com.lorrolio.uphoto.R.id.tvUploading;
            tvUploading = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvUploading == null) {
                break checkId;
            }

            // Throws ClassCastException if root is not a LinearLayout.
            return new LayoutUploadBarBinding((LinearLayout) root, tvUploadFailed, tvUploaded,
                    tvUploading);
        }
        // Only reached after a break.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(checkId)));
    }
}
