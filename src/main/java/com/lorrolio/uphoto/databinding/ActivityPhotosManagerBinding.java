/*
 * Gives typed access to the views of the activity_photos_manager layout, whose root must be a
 * FrameLayout. Both inflate overloads inflate that layout and pass its root to bind. bind finds
 * each required child by ID in field order and wraps the four included sub-layouts in their own
 * binding types. It then either builds an instance or throws, naming the first ID it could not
 * find. Fields are final and set once, so a binding reflects the views present when bind ran.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ParentViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityPhotosManagerBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot, which narrows the ViewBinding return type to
     * FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flQualityAiFloatOverlay;

    /**
     * Unlike the plain view fields, this field and floatXiaoYingAi, qualityAiH5Panel and
     * xiaoYingAiPanel hold nested bindings: bind finds the included root by ID and hands it to
     * that type's own bind.
     */
    @NonNull
    public final ViewPhotoPreviewAiAssistantBinding floatAiAssistant;

    @NonNull
    public final ViewPhotoPreviewAiXiaoyingBinding floatXiaoYingAi;

    @NonNull
    public final LinearLayout llQualityTabs;

    @NonNull
    public final MagicIndicator mMagicIndicator;

    @NonNull
    public final TitleBar mTitleBar;

    @NonNull
    public final ParentViewPager mViewpager;

    @NonNull
    public final LayoutQualityAiH5PanelBinding qualityAiH5Panel;

    @NonNull
    public final AppCompatTextView tvAddAlbum;

    @NonNull
    public final LayoutXiaoyingAiPanelBinding xiaoYingAiPanel;

    /**
     * Private, so every instance comes from bind, which calls this only after each lookup has
     * returned a view; no field is null.
     */
    private ActivityPhotosManagerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flQualityAiFloatOverlay,
            @NonNull ViewPhotoPreviewAiAssistantBinding floatAiAssistant,
            @NonNull ViewPhotoPreviewAiXiaoyingBinding floatXiaoYingAi,
            @NonNull LinearLayout llQualityTabs, @NonNull MagicIndicator mMagicIndicator,
            @NonNull TitleBar mTitleBar, @NonNull ParentViewPager mViewpager,
            @NonNull LayoutQualityAiH5PanelBinding qualityAiH5Panel,
            @NonNull AppCompatTextView tvAddAlbum,
            @NonNull LayoutXiaoyingAiPanelBinding xiaoYingAiPanel) {
        this.rootView = rootView;
        this.flQualityAiFloatOverlay = flQualityAiFloatOverlay;
        this.floatAiAssistant = floatAiAssistant;
        this.floatXiaoYingAi = floatXiaoYingAi;
        this.llQualityTabs = llQualityTabs;
        this.mMagicIndicator = mMagicIndicator;
        this.mTitleBar = mTitleBar;
        this.mViewpager = mViewpager;
        this.qualityAiH5Panel = qualityAiH5Panel;
        this.tvAddAlbum = tvAddAlbum;
        this.xiaoYingAiPanel = xiaoYingAiPanel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotosManagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout params from one and stays
        // unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotosManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here because with true, inflate would return the parent
        // instead of the layout's root and bind would search the wrong view. The parent still
        // supplies layout params, and attaching is done by addView below.
        View root = inflater.inflate(R.layout.activity_photos_manager, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here, so callers must pass a parent
            // whenever they ask to attach.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a view inflated some other way, as long as it holds this layout; a root that
     * is not a FrameLayout fails at the cast when the instance is built.
     */
    @NonNull
    public static ActivityPhotosManagerBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its ID.
        int id;
        // Each step writes id before its lookup, so after a break the variable still holds the ID
        // that failed; the code after the block is reached only by such a break.
        missingId: {
            id = R.id.flQualityAiFloatOverlay;
            FrameLayout flQualityAiFloatOverlay = ViewBindings.findChildViewById(rootView, id);
            if (flQualityAiFloatOverlay == null) {
                break missingId;
            }

            id = R.id.floatAiAssistant;
            View floatAiAssistant = ViewBindings.findChildViewById(rootView, id);
            if (floatAiAssistant == null) {
                break missingId;
            }
            // An exception from the nested bind propagates as is, without going through the
            // missingId report below.
            ViewPhotoPreviewAiAssistantBinding binding_floatAiAssistant = ViewPhotoPreviewAiAssistantBinding.bind(floatAiAssistant);

            id = R.id.floatXiaoYingAi;
            View floatXiaoYingAi = ViewBindings.findChildViewById(rootView, id);
            if (floatXiaoYingAi == null) {
                break missingId;
            }
            ViewPhotoPreviewAiXiaoyingBinding binding_floatXiaoYingAi = ViewPhotoPreviewAiXiaoyingBinding.bind(floatXiaoYingAi);

            id = R.id.llQualityTabs;
            LinearLayout llQualityTabs = ViewBindings.findChildViewById(rootView, id);
            if (llQualityTabs == null) {
                break missingId;
            }

            id = R.id.mMagicIndicator;
            MagicIndicator mMagicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (mMagicIndicator == null) {
                break missingId;
            }

            id = R.id.mTitleBar;
            TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (mTitleBar == null) {
                break missingId;
            }

            id = R.id.mViewpager;
            ParentViewPager mViewpager = ViewBindings.findChildViewById(rootView, id);
            if (mViewpager == null) {
                break missingId;
            }

            id = R.id.qualityAiH5Panel;
            View qualityAiH5Panel = ViewBindings.findChildViewById(rootView, id);
            if (qualityAiH5Panel == null) {
                break missingId;
            }
            LayoutQualityAiH5PanelBinding binding_qualityAiH5Panel = LayoutQualityAiH5PanelBinding.bind(qualityAiH5Panel);

            id = R.id.tvAddAlbum;
            AppCompatTextView tvAddAlbum = ViewBindings.findChildViewById(rootView, id);
            if (tvAddAlbum == null) {
                break missingId;
            }

            id = R.id.xiaoYingAiPanel;
            View xiaoYingAiPanel = ViewBindings.findChildViewById(rootView, id);
            if (xiaoYingAiPanel == null) {
                break missingId;
            }
            LayoutXiaoyingAiPanelBinding binding_xiaoYingAiPanel = LayoutXiaoyingAiPanelBinding.bind(xiaoYingAiPanel);

            // Arguments are positional; swapping the root and flQualityAiFloatOverlay, both
            // FrameLayout, would still compile but wire the wrong views.
            return new ActivityPhotosManagerBinding((FrameLayout) rootView, flQualityAiFloatOverlay,
                    binding_floatAiAssistant, binding_floatXiaoYingAi, llQualityTabs,
                    mMagicIndicator, mTitleBar, mViewpager, binding_qualityAiH5Panel, tvAddAlbum,
                    binding_xiaoYingAiPanel);
        }
        // getResourceName gives the full package:type/entry name of the failing ID, so the message
        // names the view, for example ending in id/tvAddAlbum when that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
