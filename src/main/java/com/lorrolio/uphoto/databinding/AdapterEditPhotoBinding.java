/*
 * Holds typed references to the views of the adapter_edit_photo layout: a CardView root, a
 * ShapeFrameLayout, four AppCompatImageViews, a SquareFrameLayout and two text views. Callers get
 * an instance from inflate, which builds the layout and then calls bind, or from bind directly on
 * a view they already have. bind resolves each child by id and throws on the first one it cannot
 * find, so every field of a constructed binding is non-null.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SquareFrameLayout;

public final class AdapterEditPhotoBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object as rlPhoto, because bind passes the root cast to
     * CardView for both.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ShapeFrameLayout flPhotoSelect;

    @NonNull
    public final AppCompatImageView ivPhoto;

    @NonNull
    public final AppCompatImageView ivPhotoFlag;

    @NonNull
    public final AppCompatImageView ivPhotoPreview;

    @NonNull
    public final AppCompatImageView ivPhotoSelect;

    /**
     * Despite the iv prefix, this field is a SquareFrameLayout container, not an image view.
     */
    @NonNull
    public final SquareFrameLayout ivPhotoView;

    @NonNull
    public final CardView rlPhoto;

    @NonNull
    public final AppCompatTextView tvName;

    @NonNull
    public final ShapeTextView tvPhotoFlag;

    /**
     * Only bind calls this constructor, and only after each lookup has returned a view, so no
     * argument is null here.
     */
    private AdapterEditPhotoBinding(@NonNull CardView rootView,
            @NonNull ShapeFrameLayout flPhotoSelect, @NonNull AppCompatImageView ivPhoto,
            @NonNull AppCompatImageView ivPhotoFlag, @NonNull AppCompatImageView ivPhotoPreview,
            @NonNull AppCompatImageView ivPhotoSelect, @NonNull SquareFrameLayout ivPhotoView,
            @NonNull CardView rlPhoto, @NonNull AppCompatTextView tvName,
            @NonNull ShapeTextView tvPhotoFlag) {
        this.rootView = rootView;
        this.flPhotoSelect = flPhotoSelect;
        this.ivPhoto = ivPhoto;
        this.ivPhotoFlag = ivPhotoFlag;
        this.ivPhotoPreview = ivPhotoPreview;
        this.ivPhotoSelect = ivPhotoSelect;
        this.ivPhotoView = ivPhotoView;
        this.rlPhoto = rlPhoto;
        this.tvName = tvName;
        this.tvPhotoFlag = tvPhotoFlag;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root's own layout_ attributes are not
     * applied until the caller adds it to a container.
     */
    @NonNull
    public static AdapterEditPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEditPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so inflate returns the layout root that bind needs rather than
        // the parent, while the parent still supplies layout params. A true attachToParent is
        // honoured by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_edit_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterEditPhotoBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Each failed lookup breaks out of this block to a single error path, with id still
        // holding the id that was just tried.
        missingId: {
            id = R.id.fl_photo_select;
            // The lookup result is assigned to a typed local, so a view of another class under
            // this id throws ClassCastException here instead of taking the missing-id path.
            ShapeFrameLayout flPhotoSelect = ViewBindings.findChildViewById(rootView, id);
            if (flPhotoSelect == null) {
                break missingId;
            }

            id = R.id.iv_photo;
            AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.iv_photo_flag;
            AppCompatImageView ivPhotoFlag = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoFlag == null) {
                break missingId;
            }

            id = R.id.iv_photo_preview;
            AppCompatImageView ivPhotoPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoPreview == null) {
                break missingId;
            }

            id = R.id.iv_photo_select;
            AppCompatImageView ivPhotoSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoSelect == null) {
                break missingId;
            }

            id = R.id.iv_photo_view;
            SquareFrameLayout ivPhotoView = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoView == null) {
                break missingId;
            }

            // The root itself is exposed as rlPhoto rather than looked up. The cast throws
            // ClassCastException if the root is not a CardView, but only after the six lookups
            // above have succeeded.
            CardView rlPhoto = (CardView) rootView;

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_photo_flag;
            ShapeTextView tvPhotoFlag = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotoFlag == null) {
                break missingId;
            }

            return new AdapterEditPhotoBinding((CardView) rootView, flPhotoSelect, ivPhoto,
                    ivPhotoFlag, ivPhotoPreview, ivPhotoSelect, ivPhotoView, rlPhoto, tvName,
                    tvPhotoFlag);
        }
        // For example, if iv_photo_preview is absent, the first three lookups succeed and id stays
        // at R.id.iv_photo_preview. The message then ends with that id's full resource name, in
        // the form package:id/iv_photo_preview.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
