/*
 * Holds the views of the item_photo_edit_page layout: a GPUImageView, a ShapeTextView for photo
 * info and a ZoomableFrameLayout, with a FrameLayout root. Both inflation paths end in bind, which
 * resolves those three views by id in that order. It builds the binding only when all three are
 * present and otherwise throws, naming the first one missing.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.work.edit.ZoomableFrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public final class ItemPhotoEditPageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Declared with the GPUImage library's view type, so the element with this id must be that
     * class or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final GPUImageView gpuImageView;

    @NonNull
    public final ShapeTextView tvPhotoInfo;

    /**
     * Uses the app's own ZoomableFrameLayout type; the same class requirement applies as for
     * gpuImageView.
     */
    @NonNull
    public final ZoomableFrameLayout zoomContainer;

    private ItemPhotoEditPageBinding(@NonNull FrameLayout rootView,
            @NonNull GPUImageView gpuImageView, @NonNull ShapeTextView tvPhotoInfo,
            @NonNull ZoomableFrameLayout zoomContainer) {
        this.rootView = rootView;
        this.gpuImageView = gpuImageView;
        this.tvPhotoInfo = tvPhotoInfo;
        this.zoomContainer = zoomContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPhotoEditPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached root whose layout attributes have no parent to resolve against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPhotoEditPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only; attaching to it is left to the
        // conditional addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_photo_edit_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPhotoEditPageBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // A missing view breaks out with id still set to it. For example, a layout lacking
        // zoomContainer passes the first two checks and reports R.id.zoomContainer.
        missingId: {
            id = R.id.gpuImageView;
            GPUImageView gpuImageView = ViewBindings.findChildViewById(rootView, id);
            if (gpuImageView == null) {
                break missingId;
            }

            id = R.id.tvPhotoInfo;
            ShapeTextView tvPhotoInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotoInfo == null) {
                break missingId;
            }

            id = R.id.zoomContainer;
            ZoomableFrameLayout zoomContainer = ViewBindings.findChildViewById(rootView, id);
            if (zoomContainer == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root.
            return new ItemPhotoEditPageBinding((FrameLayout) rootView, gpuImageView, tvPhotoInfo,
                    zoomContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
