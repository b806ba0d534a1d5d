package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

/**
 * A view binding class for the root layout of {@code layout_vip_card_item.xml}.
 *
 * <p>This binding eliminates the need for {@code findViewById()} calls by exposing all views
 * with `android:id` attributes as type-safe public fields. A binding instance for the root
 * element can be created by calling {@link #inflate(LayoutInflater)}.
 *
 * <p>Alternatively, a binding instance for an existing view hierarchy can be created by calling
 * {@link #bind(View)}.
 */
public final class LayoutVipCardItemBinding implements ViewBinding {
    /**
     * The root view of this binding.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * All seven child views are required. A constructed binding holds a non-null reference for
     * each.
     */
    @NonNull
    public final FrameLayout flSurplusView;

    @NonNull
    public final FrameLayout flTimeView;

    @NonNull
    public final AppCompatTextView psTvTime;

    @NonNull
    public final AppCompatTextView tvSurplusTimes;

    @NonNull
    public final AppCompatTextView tvSurplusTimesLab;

    @NonNull
    public final AppCompatTextView tvTimeLab;

    @NonNull
    public final AppCompatTextView tvVipTitle;

    /**
     * Private: only bind constructs, and only after all seven lookups succeed.
     */
    private LayoutVipCardItemBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flSurplusView, @NonNull FrameLayout flTimeView,
            @NonNull AppCompatTextView psTvTime, @NonNull AppCompatTextView tvSurplusTimes,
            @NonNull AppCompatTextView tvSurplusTimesLab, @NonNull AppCompatTextView tvTimeLab,
            @NonNull AppCompatTextView tvVipTitle) {
        this.rootView = rootView;
        this.flSurplusView = flSurplusView;
        this.flTimeView = flTimeView;
        this.psTvTime = psTvTime;
        this.tvSurplusTimes = tvSurplusTimes;
        this.tvSurplusTimesLab = tvSurplusTimesLab;
        this.tvTimeLab = tvTimeLab;
        this.tvVipTitle = tvVipTitle;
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
     * Inflates, binds, and returns a new instance of {@code layout_vip_card_item.xml}.
     *
     * @param inflater the layout inflater
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutVipCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate; the caller decides where the view goes.
        return inflate(inflater, null, false);
    }

    /** Inflates, binds, and returns a new instance of {@code layout_vip_card_item.xml}. */
    @NonNull
    public static LayoutVipCardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false so the returned view is this layout's root. The
        // parent, if any, only resolves layout params.
        final View root = inflater.inflate(R.layout.layout_vip_card_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Binds, and returns an instance of {@code layout_vip_card_item.xml} with the provided root.
     *
     * @param root the root view
     * @return a new instance of this binding
     */
    @NonNull
    public static LayoutVipCardItemBinding bind(@NonNull View root) {

        // Body: Set all the view variables
        // View Variables
        final FrameLayout flSurplusView;
        final FrameLayout flTimeView;
        final AppCompatTextView psTvTime;
        final AppCompatTextView tvSurplusTimes;
        final AppCompatTextView tvSurplusTimesLab;
        final AppCompatTextView tvTimeLab;
        final AppCompatTextView tvVipTitle;

        // View Assignments; checkId holds the ID reported if a view is missing
        int checkId = com.lorrolio.uphoto.R.id.fl_surplus_view;
        // One labeled block replaces seven separate throws. Each failed lookup breaks here, and
        // the throw after the block reports checkId.
        checkId:
        {
            // Each cast assumes the XML declares this type; a view of another type throws
            // ClassCastException instead of being reported as missing.
            flSurplusView = (FrameLayout) ViewBindings.findChildViewById(root, checkId);
            if (flSurplusView == null) {
                break checkId;
            }
            // checkId always holds the ID of the lookup in progress, so the message names the view
            // that failed.
            checkId = com.lorrolio.uphoto.R.id.fl_time_view;
            flTimeView = (FrameLayout) ViewBindings.findChildViewById(root, checkId);
            if (flTimeView == null) {
                break checkId;
            }
            checkId = com.lorrolio.uphoto.R.id.ps_tv_time;
            psTvTime = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (psTvTime == null) {
                break checkId;
            }
            // Lookups run in this fixed order. If several views are absent, only the first is
            // reported, so fixing one may surface the next.
            checkId = com.lorrolio.uphoto.R.id.tv_surplus_times;
            tvSurplusTimes = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvSurplusTimes == null) {
                break checkId;
            }
            checkId = com.lorrolio.uphoto.R.id.tv_surplus_times_lab;
            tvSurplusTimesLab = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvSurplusTimesLab == null) {
                break checkId;
            }
            checkId = com.lorrolio.uphoto.R.id.tv_time_lab;
            tvTimeLab = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvTimeLab == null) {
                break checkId;
            }
            // Last lookup; passing it means every field below is non-null.
            checkId = com.lorrolio.uphoto.R.id.tv_vip_title;
            tvVipTitle = (AppCompatTextView) ViewBindings.findChildViewById(root, checkId);
            if (tvVipTitle == null) {
                break checkId;
            }

            // Throws ClassCastException if root is not a FrameLayout.
            return new LayoutVipCardItemBinding((FrameLayout) root, flSurplusView, flTimeView,
                    psTvTime, tvSurplusTimes, tvSurplusTimesLab, tvTimeLab, tvVipTitle);
        }
        // Only reached through a break.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(checkId)));
    }
}
