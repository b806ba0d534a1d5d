/*
 * Gives typed access to the views of the activity_qr_code_edit layout, whose root must be a
 * ConstraintLayout. inflate produces the root, and bind resolves nine children by ID. bind builds
 * an instance only when all of them are present and otherwise throws with the first missing ID's
 * name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SwitchButton;

public final class ActivityQrCodeEditBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot, typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flPreview;

    @NonNull
    public final AppCompatImageView ivLogoThumb;

    @NonNull
    public final AppCompatImageView ivQrCode;

    @NonNull
    public final LinearLayout llCurrentLogo;

    @NonNull
    public final LinearLayout llReplace;

    @NonNull
    public final LinearLayout llSwitchRow;

    @NonNull
    public final TitleBar mTitleBar;

    /**
     * A SwitchButton from the app's ui.view package; bind requires the view with ID sb_show_logo
     * to be of that type.
     */
    @NonNull
    public final SwitchButton sbShowLogo;

    @NonNull
    public final TextView tvSave;

    /**
     * Private and reachable only through bind, which passes it views it has already found, so no
     * field is null.
     */
    private ActivityQrCodeEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flPreview, @NonNull AppCompatImageView ivLogoThumb,
            @NonNull AppCompatImageView ivQrCode, @NonNull LinearLayout llCurrentLogo,
            @NonNull LinearLayout llReplace, @NonNull LinearLayout llSwitchRow,
            @NonNull TitleBar mTitleBar, @NonNull SwitchButton sbShowLogo, @NonNull TextView tvSave) {
        this.rootView = rootView;
        this.flPreview = flPreview;
        this.ivLogoThumb = ivLogoThumb;
        this.ivQrCode = ivQrCode;
        this.llCurrentLogo = llCurrentLogo;
        this.llReplace = llReplace;
        this.llSwitchRow = llSwitchRow;
        this.mTitleBar = mTitleBar;
        this.sbShowLogo = sbShowLogo;
        this.tvSave = tvSave;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrCodeEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrCodeEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind gets the layout root and not the parent. The
        // parent, if given, only supplies layout params, and addView below needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_qr_code_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQrCodeEditBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its ID.
        int id;
        // Because id is updated before each search, a break leaves it holding the ID that was not
        // found, which the code after the block reports.
        missingId: {
            // Layout IDs here are snake_case while fields are camelCase, so a failure message
            // shows the layout name, for example fl_preview rather than flPreview.
            id = R.id.fl_preview;
            FrameLayout flPreview = ViewBindings.findChildViewById(rootView, id);
            if (flPreview == null) {
                break missingId;
            }

            id = R.id.iv_logo_thumb;
            AppCompatImageView ivLogoThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivLogoThumb == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.ll_current_logo;
            LinearLayout llCurrentLogo = ViewBindings.findChildViewById(rootView, id);
            if (llCurrentLogo == null) {
                break missingId;
            }

            id = R.id.ll_replace;
            LinearLayout llReplace = ViewBindings.findChildViewById(rootView, id);
            if (llReplace == null) {
                break missingId;
            }

            id = R.id.ll_switch_row;
            LinearLayout llSwitchRow = ViewBindings.findChildViewById(rootView, id);
            if (llSwitchRow == null) {
                break missingId;
            }

            // mTitleBar uses the same ID name as the photos manager layout, but the search is
            // limited to rootView, so it finds only this layout's title bar.
            id = R.id.mTitleBar;
            TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (mTitleBar == null) {
                break missingId;
            }

            id = R.id.sb_show_logo;
            SwitchButton sbShowLogo = ViewBindings.findChildViewById(rootView, id);
            if (sbShowLogo == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root; a different root type throws
            // ClassCastException here, after all lookups have passed.
            return new ActivityQrCodeEditBinding((ConstraintLayout) rootView, flPreview,
                    ivLogoThumb, ivQrCode, llCurrentLogo, llReplace, llSwitchRow, mTitleBar,
                    sbShowLogo, tvSave);
        }
        // getResourceName resolves the saved ID to its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
