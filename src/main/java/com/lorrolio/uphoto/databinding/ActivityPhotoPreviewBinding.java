/*
 * Wraps the photo preview screen's layout, which has a RelativeLayout root, in an object holding a
 * typed, non-null reference to each of its nine required views, among them a PreviewViewPager, a
 * title bar and the bottom action buttons. inflate creates the layout and passes its root to bind.
 * bind resolves each ID in order and returns a binding only when all nine are found; otherwise it
 * throws and names the first missing ID. The object keeps no state beyond these final references.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.PreviewViewPager;

public final class ActivityPhotoPreviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ShapeTextView btnPhotoEdit;

    @NonNull
    public final ShapeTextView btnUpload;

    @NonNull
    public final ShapeTextView btnWithdraw;

    @NonNull
    public final LinearLayout llBottomActions;

    @NonNull
    public final LinearLayout llBottomInfo;

    @NonNull
    public final PreviewViewPager mPreviewViewPager;

    @NonNull
    public final TitleBar mTitleBar;

    /**
     * Typed as ShapeImageView; bind's assignment fails with ClassCastException if the layout puts
     * a view of another class under this ID.
     */
    @NonNull
    public final ShapeImageView tvDownload;

    @NonNull
    public final ShapeTextView tvPhotoName;

    /**
     * Private, so only bind creates instances, and only after all nine lookups have succeeded;
     * arguments of the same type must stay in this order.
     */
    private ActivityPhotoPreviewBinding(@NonNull RelativeLayout rootView,
            @NonNull ShapeTextView btnPhotoEdit, @NonNull ShapeTextView btnUpload,
            @NonNull ShapeTextView btnWithdraw, @NonNull LinearLayout llBottomActions,
            @NonNull LinearLayout llBottomInfo, @NonNull PreviewViewPager mPreviewViewPager,
            @NonNull TitleBar mTitleBar, @NonNull ShapeImageView tvDownload,
            @NonNull ShapeTextView tvPhotoName) {
        this.rootView = rootView;
        this.btnPhotoEdit = btnPhotoEdit;
        this.btnUpload = btnUpload;
        this.btnWithdraw = btnWithdraw;
        this.llBottomActions = llBottomActions;
        this.llBottomInfo = llBottomInfo;
        this.mPreviewViewPager = mPreviewViewPager;
        this.mTitleBar = mTitleBar;
        this.tvDownload = tvDownload;
        this.tvPhotoName = tvPhotoName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because it is dereferenced for addView.
     * false is passed to the inflater so that the inflated root, not the parent, is returned and
     * bound.
     */
    @NonNull
    public static ActivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_photo_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a complete binding or throws. rootView must be a RelativeLayout, which is checked
     * only by the cast after all nine lookups.
     */
    @NonNull
    public static ActivityPhotoPreviewBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; the error below then names its ID.
        int id;
        missingId: {
            id = R.id.btnPhotoEdit;
            ShapeTextView btnPhotoEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnPhotoEdit == null) {
                break missingId;
            }

            id = R.id.btnUpload;
            ShapeTextView btnUpload = ViewBindings.findChildViewById(rootView, id);
            if (btnUpload == null) {
                break missingId;
            }

            id = R.id.btnWithdraw;
            ShapeTextView btnWithdraw = ViewBindings.findChildViewById(rootView, id);
            if (btnWithdraw == null) {
                break missingId;
            }

            id = R.id.llBottomActions;
            LinearLayout llBottomActions = ViewBindings.findChildViewById(rootView, id);
            if (llBottomActions == null) {
                break missingId;
            }

            id = R.id.llBottomInfo;
            LinearLayout llBottomInfo = ViewBindings.findChildViewById(rootView, id);
            if (llBottomInfo == null) {
                break missingId;
            }

            id = R.id.mPreviewViewPager;
            // The declared type is the app's PreviewViewPager, so a view of any other class under
            // this ID fails the assignment cast here.
            PreviewViewPager mPreviewViewPager = ViewBindings.findChildViewById(rootView, id);
            if (mPreviewViewPager == null) {
                break missingId;
            }

            id = R.id.mTitleBar;
            TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (mTitleBar == null) {
                break missingId;
            }

            id = R.id.tvDownload;
            ShapeImageView tvDownload = ViewBindings.findChildViewById(rootView, id);
            if (tvDownload == null) {
                break missingId;
            }

            id = R.id.tvPhotoName;
            ShapeTextView tvPhotoName = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotoName == null) {
                break missingId;
            }

            // Runs only when every lookup found its view; the root cast happens here, and the
            // arguments must match the constructor's order.
            return new ActivityPhotoPreviewBinding((RelativeLayout) rootView, btnPhotoEdit,
                    btnUpload, btnWithdraw, llBottomActions, llBottomInfo, mPreviewViewPager,
                    mTitleBar, tvDownload, tvPhotoName);
        }
        // Reached only through a break, so id holds the first missing ID in lookup order; for
        // example, with both btnUpload and tvPhotoName absent, the message names btnUpload.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
