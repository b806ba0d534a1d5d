/*
 * Wraps the photo edit screen's layout in an object that holds a typed, non-null field for each
 * required view, so callers reach views through fields instead of looking them up by ID. Both
 * inflate overloads create the layout and hand its root to bind, and a caller with an already
 * inflated root can call bind directly. bind looks up every required ID in a fixed order and
 * builds the included preview page's own binding. It calls the private constructor only after
 * every lookup has succeeded; otherwise it throws, and no instance is created. The finished object
 * only holds these references and returns the root through getRoot.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

/**
 * Every field is final and is set once by the constructor, and only bind calls the constructor, so
 * any instance a caller holds has all of its views; the class keeps no other state.
 */
public final class ActivityPhotoEditBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose return type narrows ViewBinding's View
     * to FrameLayout; bind casts the root it is given to this type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView flTabCropIcon;

    @NonNull
    public final AppCompatImageView flTabDetailsIcon;

    @NonNull
    public final AppCompatImageView flTabFilterIcon;

    @NonNull
    public final AppCompatImageView flTabTuneIcon;

    @NonNull
    public final AppCompatImageView ivCompare;

    @NonNull
    public final AppCompatImageView ivDetailReset;

    @NonNull
    public final AppCompatImageView ivFilterIntensityReset;

    @NonNull
    public final AppCompatImageView ivTuneReset;

    @NonNull
    public final LinearLayout llBottomTabs;

    @NonNull
    public final ShapeLinearLayout llBottomView;

    @NonNull
    public final LinearLayout llDetailSlider;

    @NonNull
    public final LinearLayout llFilterIntensity;

    @NonNull
    public final LinearLayout llResetCompare;

    @NonNull
    public final LinearLayout llTabCrop;

    @NonNull
    public final LinearLayout llTabDetails;

    @NonNull
    public final LinearLayout llTabFilter;

    @NonNull
    public final LinearLayout llTabTune;

    @NonNull
    public final LinearLayout llTuneSlider;

    @NonNull
    public final TitleBar mTitleBar;

    /**
     * A nested binding rather than a view: its own fields reach the views inside the included page
     * layout, and it is built in bind from the view found under the photoPreview ID.
     */
    @NonNull
    public final ItemPhotoEditPageBinding photoPreview;

    @NonNull
    public final RecyclerView rvDetailTools;

    @NonNull
    public final RecyclerView rvSubTools;

    @NonNull
    public final RecyclerView rvTuneTools;

    @NonNull
    public final SeekBar seekDetail;

    @NonNull
    public final SeekBar seekFilterIntensity;

    @NonNull
    public final SeekBar seekTune;

    @NonNull
    public final AppCompatTextView tvDetailValue;

    @NonNull
    public final ShapeTextView tvEditAll;

    @NonNull
    public final AppCompatTextView tvFilterIntensity;

    @NonNull
    public final ShapeTextView tvResetAll;

    @NonNull
    public final AppCompatTextView tvTuneValue;

    /**
     * Private, so instances exist only after bind has found every view. The parameters follow the
     * same order as the lookups and fields, so swapping two arguments of the same type would still
     * compile but would bind the wrong views.
     */
    private ActivityPhotoEditBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageView flTabCropIcon, @NonNull AppCompatImageView flTabDetailsIcon,
            @NonNull AppCompatImageView flTabFilterIcon, @NonNull AppCompatImageView flTabTuneIcon,
            @NonNull AppCompatImageView ivCompare, @NonNull AppCompatImageView ivDetailReset,
            @NonNull AppCompatImageView ivFilterIntensityReset, @NonNull AppCompatImageView ivTuneReset,
            @NonNull LinearLayout llBottomTabs, @NonNull ShapeLinearLayout llBottomView,
            @NonNull LinearLayout llDetailSlider, @NonNull LinearLayout llFilterIntensity,
            @NonNull LinearLayout llResetCompare, @NonNull LinearLayout llTabCrop,
            @NonNull LinearLayout llTabDetails, @NonNull LinearLayout llTabFilter,
            @NonNull LinearLayout llTabTune, @NonNull LinearLayout llTuneSlider,
            @NonNull TitleBar mTitleBar, @NonNull ItemPhotoEditPageBinding photoPreview,
            @NonNull RecyclerView rvDetailTools, @NonNull RecyclerView rvSubTools,
            @NonNull RecyclerView rvTuneTools, @NonNull SeekBar seekDetail,
            @NonNull SeekBar seekFilterIntensity, @NonNull SeekBar seekTune,
            @NonNull AppCompatTextView tvDetailValue, @NonNull ShapeTextView tvEditAll,
            @NonNull AppCompatTextView tvFilterIntensity, @NonNull ShapeTextView tvResetAll,
            @NonNull AppCompatTextView tvTuneValue) {
        this.rootView = rootView;
        this.flTabCropIcon = flTabCropIcon;
        this.flTabDetailsIcon = flTabDetailsIcon;
        this.flTabFilterIcon = flTabFilterIcon;
        this.flTabTuneIcon = flTabTuneIcon;
        this.ivCompare = ivCompare;
        this.ivDetailReset = ivDetailReset;
        this.ivFilterIntensityReset = ivFilterIntensityReset;
        this.ivTuneReset = ivTuneReset;
        this.llBottomTabs = llBottomTabs;
        this.llBottomView = llBottomView;
        this.llDetailSlider = llDetailSlider;
        this.llFilterIntensity = llFilterIntensity;
        this.llResetCompare = llResetCompare;
        this.llTabCrop = llTabCrop;
        this.llTabDetails = llTabDetails;
        this.llTabFilter = llTabFilter;
        this.llTabTune = llTabTune;
        this.llTuneSlider = llTuneSlider;
        this.mTitleBar = mTitleBar;
        this.photoPreview = photoPreview;
        this.rvDetailTools = rvDetailTools;
        this.rvSubTools = rvSubTools;
        this.rvTuneTools = rvTuneTools;
        this.seekDetail = seekDetail;
        this.seekFilterIntensity = seekFilterIntensity;
        this.seekTune = seekTune;
        this.tvDetailValue = tvDetailValue;
        this.tvEditAll = tvEditAll;
        this.tvFilterIntensity = tvFilterIntensity;
        this.tvResetAll = tvResetAll;
        this.tvTuneValue = tvTuneValue;
    }

    /**
     * Returns the stored root without any lookup; the covariant FrameLayout return type saves
     * callers a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes produce no parent layout params,
     * and the view is returned detached for the caller to place.
     */
    @NonNull
    public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater only so the root's layout attributes become layout
     * params that fit that parent; attaching is done by hand afterwards. parent may be null only
     * when attachToParent is false, because the addView call dereferences it.
     */
    @NonNull
    public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from returning the parent instead of the new root, and
        // bind needs the layout's own FrameLayout root.
        View root = inflater.inflate(R.layout.activity_photo_edit, parent, false);
        if (attachToParent) {
            // The root is added before binding, so it is already attached to parent by the time
            // bind runs, even if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a complete binding or throws; it never returns null or a partly filled binding.
     * rootView must be a FrameLayout, but that is checked only by the cast after all lookups have
     * passed, which fails with ClassCastException otherwise.
     */
    @NonNull
    public static ActivityPhotoEditBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; the error below then names its ID.
        int id;
        // id is assigned before each lookup, so after a break it still holds the ID that failed.
        // The order of the checks decides which view is reported when several are missing: with
        // ivCompare and seekTune both absent, the message names ivCompare.
        missingId: {
            id = R.id.flTabCropIcon;
            // findChildViewById is generic, so the result is cast to the declared type on
            // assignment; a view of another class under this ID fails here with ClassCastException
            // instead of taking the null break.
            AppCompatImageView flTabCropIcon = ViewBindings.findChildViewById(rootView, id);
            if (flTabCropIcon == null) {
                break missingId;
            }

            id = R.id.flTabDetailsIcon;
            AppCompatImageView flTabDetailsIcon = ViewBindings.findChildViewById(rootView, id);
            if (flTabDetailsIcon == null) {
                break missingId;
            }

            id = R.id.flTabFilterIcon;
            AppCompatImageView flTabFilterIcon = ViewBindings.findChildViewById(rootView, id);
            if (flTabFilterIcon == null) {
                break missingId;
            }

            id = R.id.flTabTuneIcon;
            AppCompatImageView flTabTuneIcon = ViewBindings.findChildViewById(rootView, id);
            if (flTabTuneIcon == null) {
                break missingId;
            }

            id = R.id.ivCompare;
            AppCompatImageView ivCompare = ViewBindings.findChildViewById(rootView, id);
            if (ivCompare == null) {
                break missingId;
            }

            id = R.id.ivDetailReset;
            AppCompatImageView ivDetailReset = ViewBindings.findChildViewById(rootView, id);
            if (ivDetailReset == null) {
                break missingId;
            }

            id = R.id.ivFilterIntensityReset;
            AppCompatImageView ivFilterIntensityReset = ViewBindings.findChildViewById(rootView, id);
            if (ivFilterIntensityReset == null) {
                break missingId;
            }

            id = R.id.ivTuneReset;
            AppCompatImageView ivTuneReset = ViewBindings.findChildViewById(rootView, id);
            if (ivTuneReset == null) {
                break missingId;
            }

            // Container layouts are required just like leaf views; every lookup in this block
            // breaks on null, so the binding has no optional members.
            id = R.id.llBottomTabs;
            LinearLayout llBottomTabs = ViewBindings.findChildViewById(rootView, id);
            if (llBottomTabs == null) {
                break missingId;
            }

            id = R.id.llBottomView;
            // Must be a ShapeLinearLayout in the layout, not a plain LinearLayout like the other
            // containers, or the assignment cast fails.
            ShapeLinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
            if (llBottomView == null) {
                break missingId;
            }

            id = R.id.llDetailSlider;
            LinearLayout llDetailSlider = ViewBindings.findChildViewById(rootView, id);
            if (llDetailSlider == null) {
                break missingId;
            }

            id = R.id.llFilterIntensity;
            LinearLayout llFilterIntensity = ViewBindings.findChildViewById(rootView, id);
            if (llFilterIntensity == null) {
                break missingId;
            }

            id = R.id.llResetCompare;
            LinearLayout llResetCompare = ViewBindings.findChildViewById(rootView, id);
            if (llResetCompare == null) {
                break missingId;
            }

            id = R.id.llTabCrop;
            LinearLayout llTabCrop = ViewBindings.findChildViewById(rootView, id);
            if (llTabCrop == null) {
                break missingId;
            }

            id = R.id.llTabDetails;
            LinearLayout llTabDetails = ViewBindings.findChildViewById(rootView, id);
            if (llTabDetails == null) {
                break missingId;
            }

            id = R.id.llTabFilter;
            LinearLayout llTabFilter = ViewBindings.findChildViewById(rootView, id);
            if (llTabFilter == null) {
                break missingId;
            }

            id = R.id.llTabTune;
            LinearLayout llTabTune = ViewBindings.findChildViewById(rootView, id);
            if (llTabTune == null) {
                break missingId;
            }

            id = R.id.llTuneSlider;
            LinearLayout llTuneSlider = ViewBindings.findChildViewById(rootView, id);
            if (llTuneSlider == null) {
                break missingId;
            }

            id = R.id.mTitleBar;
            TitleBar mTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (mTitleBar == null) {
                break missingId;
            }

            id = R.id.photoPreview;
            // Fetched as a plain View because it is the root of an included layout, so a view of
            // any class passes this null check.
            View photoPreview = ViewBindings.findChildViewById(rootView, id);
            if (photoPreview == null) {
                break missingId;
            }
            // Builds the nested binding before the remaining lookups, so the included page's inner
            // views are resolved at this point. id is not changed here, and any exception from
            // that bind leaves this method directly rather than through the break below.
            ItemPhotoEditPageBinding binding_photoPreview = ItemPhotoEditPageBinding.bind(photoPreview);

            id = R.id.rvDetailTools;
            RecyclerView rvDetailTools = ViewBindings.findChildViewById(rootView, id);
            if (rvDetailTools == null) {
                break missingId;
            }

            id = R.id.rvSubTools;
            RecyclerView rvSubTools = ViewBindings.findChildViewById(rootView, id);
            if (rvSubTools == null) {
                break missingId;
            }

            id = R.id.rvTuneTools;
            RecyclerView rvTuneTools = ViewBindings.findChildViewById(rootView, id);
            if (rvTuneTools == null) {
                break missingId;
            }

            // The three seek bars follow the recycler views; all three are required, like every
            // other view here, before the text views are checked.
            id = R.id.seekDetail;
            SeekBar seekDetail = ViewBindings.findChildViewById(rootView, id);
            if (seekDetail == null) {
                break missingId;
            }

            id = R.id.seekFilterIntensity;
            SeekBar seekFilterIntensity = ViewBindings.findChildViewById(rootView, id);
            if (seekFilterIntensity == null) {
                break missingId;
            }

            id = R.id.seekTune;
            SeekBar seekTune = ViewBindings.findChildViewById(rootView, id);
            if (seekTune == null) {
                break missingId;
            }

            id = R.id.tvDetailValue;
            AppCompatTextView tvDetailValue = ViewBindings.findChildViewById(rootView, id);
            if (tvDetailValue == null) {
                break missingId;
            }

            id = R.id.tvEditAll;
            ShapeTextView tvEditAll = ViewBindings.findChildViewById(rootView, id);
            if (tvEditAll == null) {
                break missingId;
            }

            id = R.id.tvFilterIntensity;
            AppCompatTextView tvFilterIntensity = ViewBindings.findChildViewById(rootView, id);
            if (tvFilterIntensity == null) {
                break missingId;
            }

            id = R.id.tvResetAll;
            ShapeTextView tvResetAll = ViewBindings.findChildViewById(rootView, id);
            if (tvResetAll == null) {
                break missingId;
            }

            id = R.id.tvTuneValue;
            AppCompatTextView tvTuneValue = ViewBindings.findChildViewById(rootView, id);
            if (tvTuneValue == null) {
                break missingId;
            }

            // Reached only when all lookups found views. The cast of rootView happens here, and
            // the arguments must keep the constructor's parameter order.
            return new ActivityPhotoEditBinding((FrameLayout) rootView, flTabCropIcon,
                    flTabDetailsIcon, flTabFilterIcon, flTabTuneIcon, ivCompare, ivDetailReset,
                    ivFilterIntensityReset, ivTuneReset, llBottomTabs, llBottomView,
                    llDetailSlider, llFilterIntensity, llResetCompare, llTabCrop, llTabDetails,
                    llTabFilter, llTabTune, llTuneSlider, mTitleBar, binding_photoPreview,
                    rvDetailTools, rvSubTools, rvTuneTools, seekDetail, seekFilterIntensity,
                    seekTune, tvDetailValue, tvEditAll, tvFilterIntensity, tvResetAll,
                    tvTuneValue);
        }
        // Reached only through a break. getResourceName turns the numeric ID into a readable name
        // of the form package:id/entry, so the message names the view instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null, means a caller never holds a binding with a
        // missing field; both inflate overloads return this result, so they throw the same way.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
