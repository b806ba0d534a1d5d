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
import com.lorrolio.uphoto.R;

/**
 * A view binding class for the root layout of {@code layout_upload_photo_process_entry.xml}.
 *
 * <p>This binding eliminates the need for {@code findViewById()} calls by exposing all views
 * with `android:id` attributes as type-safe public fields. A binding instance for the root
 * element can be created by calling {@link #inflate(LayoutInflater)}.
 *
 * <p>Alternatively, a binding instance for an existing view hierarchy can be created by calling
 * {@link #bind(View)}.
 */
public final class LayoutUploadPhotoProcessEntryBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final ShapeLinearLayout rootView;

    /**
     * The root layout element, which carries its own ID.
     */
    @NonNull
    public final ShapeLinearLayout sllPhotoProcess;

    @NonNull
    public final AppCompatTextView tvAiSelectStatus;

    @NonNull
    public final AppCompatTextView tvEditParamsStatus;

    /**
     * sllPhotoProcess and rootView receive the same object from bind.
     */
    private LayoutUploadPhotoProcessEntryBinding(@NonNull ShapeLinearLayout rootView,
            @NonNull ShapeLinearLayout sllPhotoProcess,
            @NonNull AppCompatTextView tvAiSelectStatus,
            @NonNull AppCompatTextView tvEditParamsStatus) {
        this.rootView = rootView;
        this.sllPhotoProcess = sllPhotoProcess;
        this.tvAiSelectStatus = tvAiSelectStatus;
        this.tvEditParamsStatus = tvEditParamsStatus;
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
     * Inflates, binds, and returns a new instance of {@code layout_upload_photo_process_entry.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutUploadPhotoProcessEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate with no parent.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_upload_photo_process_entry.xml}. */
    @NonNull
    public static LayoutUploadPhotoProcessEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the root, not the parent, is passed to bind.
        final View root = inflater.inflate(R.layout.layout_upload_photo_process_entry, parent, false);
        if (attachToParent) {
            // attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_upload_photo_process_entry.xml} with the provided root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutUploadPhotoProcessEntryBinding bind(@NonNull View root) {

        // Body: Set all the view variables
        // View Variables
        final ShapeLinearLayout sllPhotoProcess;
        final AppCompatTextView tvAiSelectStatus;
        final AppCompatTextView tvEditParamsStatus;

        // View Assignments; checkId holds the ID reported if a view is missing
        sllPhotoProcess = (ShapeLinearLayout) root;
        // sllPhotoProcess is the root itself, so it needs no lookup and cannot fail. ID checks
        // start with the first child.
        int checkId = com.lorrolio.uphoto.R.id.tvAiSelectStatus;
        // Any missing child breaks out to the throw below. checkId names the first absent view in
        // lookup order.
        checkId:
        {
            tvAiSelectStatus = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvAiSelectStatus == null) {
                break checkId;
            }
            // Set before the lookup so a failure reports this ID rather than the previous one.
            checkId = com.lorrolio.uphoto.R.id.tvEditParamsStatus;
            tvEditParamsStatus = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvEditParamsStatus == null) {
                break checkId;
            }

            // The same root is passed twice, once as rootView and once as sllPhotoProcess. The
            // cast throws ClassCastException if root is not a ShapeLinearLayout.
            return new LayoutUploadPhotoProcessEntryBinding((ShapeLinearLayout) root,
                    sllPhotoProcess, tvAiSelectStatus, tvEditParamsStatus);
        }
        // Reached only through a break, never after a successful construction.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(checkId)));
    }
}
