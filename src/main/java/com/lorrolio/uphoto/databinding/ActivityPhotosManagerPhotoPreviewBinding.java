/*
 * Gives typed access to the views of the activity_photos_manager_photo_preview layout, whose root
 * must be a RelativeLayout. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up fifteen children by ID in the order of the fields and either builds an instance
 * holding all of them or throws, naming the first ID not found. No child here is an included
 * layout, so every field holds a view directly.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.PreviewViewPager;

public final class ActivityPhotosManagerPhotoPreviewBinding implements ViewBinding {
    /**
     * Private; getRoot returns it typed as RelativeLayout rather than View.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView ivPhotoInfo;

    @NonNull
    public final AppCompatImageView ivPhotoSelect;

    @NonNull
    public final LinearLayout llBottomActions;

    @NonNull
    public final LinearLayout llBottomDock;

    @NonNull
    public final PreviewViewPager mPreviewViewPager;

    @NonNull
    public final TitleBar mTitleBar;

    @NonNull
    public final ShapeLinearLayout panelPhotoInfo;

    /**
     * tvActionDelete through tvActionUnpublish are six separate TextViews, each with its own
     * required lookup, so removing any one from the layout makes bind throw for that ID.
     */
    @NonNull
    public final TextView tvActionDelete;

    @NonNull
    public final TextView tvActionDownload;

    @NonNull
    public final TextView tvActionEdit;

    @NonNull
    public final TextView tvActionPublish;

    @NonNull
    public final TextView tvActionSetCover;

    @NonNull
    public final TextView tvActionUnpublish;

    @NonNull
    public final TextView tvPhotoInfoContent;

    @NonNull
    public final ShapeTextView tvPhotoName;

    /**
     * Private, so instances come only from bind after every lookup has succeeded; each field
     * therefore holds a view.
     */
    private ActivityPhotosManagerPhotoPreviewBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView ivPhotoInfo, @NonNull AppCompatImageView ivPhotoSelect,
            @NonNull LinearLayout llBottomActions, @NonNull LinearLayout llBottomDock,
            @NonNull PreviewViewPager mPreviewViewPager, @NonNull TitleBar mTitleBar,
            @NonNull ShapeLinearLayout panelPhotoInfo, @NonNull TextView tvActionDelete,
            @NonNull TextView tvActionDownload, @NonNull TextView tvActionEdit,
            @NonNull TextView tvActionPublish, @NonNull TextView tvActionSetCover,
            @NonNull TextView tvActionUnpublish, @NonNull TextView tvPhotoInfoContent,
            @NonNull ShapeTextView tvPhotoName) {
        this.rootView = rootView;
        this.ivPhotoInfo = ivPhotoInfo;
        this.ivPhotoSelect = ivPhotoSelect;
        this.llBottomActions = llBottomActions;
        this.llBottomDock = llBottomDock;
        this.mPreviewViewPager = mPreviewViewPager;
        this.mTitleBar = mTitleBar;
        this.panelPhotoInfo = panelPhotoInfo;
        this.tvActionDelete = tvActionDelete;
        this.tvActionDownload = tvActionDownload;
        this.tvActionEdit = tvActionEdit;
        this.tvActionPublish = tvActionPublish;
        this.tvActionSetCover = tvActionSetCover;
        this.tvActionUnpublish = tvActionUnpublish;
        this.tvPhotoInfoContent = tvPhotoInfoContent;
        this.tvPhotoName = tvPhotoName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // The same view given to bind, after the cast; inflate returns it unattached unless
        // attachToParent was true.
        return rootView;
    }

    @NonNull
    public static ActivityPhotosManagerPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is inflated without layout params from one and left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotosManagerPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false so the returned view is the layout root that
        // bind expects; with true the inflater would return parent. Attachment, when asked for, is
        // the addView call below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_photos_manager_photo_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotosManagerPhotoPreviewBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its ID.
        int id;
        // Each lookup sets id first, so a break leaves the failing ID in id. For example, if
        // tvActionEdit were absent, the first nine checks pass, id becomes R.id.tvActionEdit, the
        // lookup returns null, and control jumps past the block to the throw.
        missingId: {
            id = R.id.ivPhotoInfo;
            // ViewBindings.findChildViewById returns null when rootView holds no view with this
            // ID, and each check turns that null into a break.
            AppCompatImageView ivPhotoInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoInfo == null) {
                break missingId;
            }

            id = R.id.ivPhotoSelect;
            AppCompatImageView ivPhotoSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivPhotoSelect == null) {
                break missingId;
            }

            id = R.id.llBottomActions;
            LinearLayout llBottomActions = ViewBindings.findChildViewById(rootView, id);
            if (llBottomActions == null) {
                break missingId;
            }

            id = R.id.llBottomDock;
            LinearLayout llBottomDock = ViewBindings.findChildViewById(rootView, id);
            if (llBottomDock == null) {
                break missingId;
            }

            id = R.id.mPreviewViewPager;
            // Typed as PreviewViewPager, so the view with this ID must be that class or a
            // subclass; any other class fails at this assignment with ClassCastException rather
            // than through the missingId path.
            PreviewViewPager mPreviewViewPager = ViewBindings.findChildViewById(rootView, id);
            if (mPreviewViewPager == null) {
                break missingId;
            }

            id = R.id.mTitleBar;
            TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (mTitleBar == null) {
                break missingId;
            }

            id = R.id.panelPhotoInfo;
            ShapeLinearLayout panelPhotoInfo = ViewBindings.findChildViewById(rootView, id);
            if (panelPhotoInfo == null) {
                break missingId;
            }

            id = R.id.tvActionDelete;
            TextView tvActionDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvActionDelete == null) {
                break missingId;
            }

            id = R.id.tvActionDownload;
            TextView tvActionDownload = ViewBindings.findChildViewById(rootView, id);
            if (tvActionDownload == null) {
                break missingId;
            }

            id = R.id.tvActionEdit;
            TextView tvActionEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvActionEdit == null) {
                break missingId;
            }

            id = R.id.tvActionPublish;
            TextView tvActionPublish = ViewBindings.findChildViewById(rootView, id);
            if (tvActionPublish == null) {
                break missingId;
            }

            id = R.id.tvActionSetCover;
            TextView tvActionSetCover = ViewBindings.findChildViewById(rootView, id);
            if (tvActionSetCover == null) {
                break missingId;
            }

            id = R.id.tvActionUnpublish;
            TextView tvActionUnpublish = ViewBindings.findChildViewById(rootView, id);
            if (tvActionUnpublish == null) {
                break missingId;
            }

            id = R.id.tvPhotoInfoContent;
            TextView tvPhotoInfoContent = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotoInfoContent == null) {
                break missingId;
            }

            id = R.id.tvPhotoName;
            ShapeTextView tvPhotoName = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotoName == null) {
                break missingId;
            }

            // Arguments are positional and seven of them are TextViews, so reordering them would
            // compile yet hand the wrong view to a field such as tvActionPublish.
            return new ActivityPhotosManagerPhotoPreviewBinding((RelativeLayout) rootView,
                    ivPhotoInfo, ivPhotoSelect, llBottomActions, llBottomDock, mPreviewViewPager,
                    mTitleBar, panelPhotoInfo, tvActionDelete, tvActionDownload, tvActionEdit,
                    tvActionPublish, tvActionSetCover, tvActionUnpublish, tvPhotoInfoContent,
                    tvPhotoName);
        }
        // Turns the numeric ID into its full package:type/entry name for the message, so the
        // thrown NullPointerException tells which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
