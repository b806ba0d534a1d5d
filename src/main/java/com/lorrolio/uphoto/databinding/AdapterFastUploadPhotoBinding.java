/*
 * Holds typed references to the views of the adapter_fast_upload_photo layout: a NestedScrollView
 * root and thirty-two views below it. These are six ConstraintLayouts, six AppCompatImageViews,
 * one RecyclerView and nineteen AppCompatTextViews. inflate builds the layout and hands its root
 * to bind. bind looks up each descendant by id in a fixed order and either returns a binding whose
 * fields are all non-null or throws, naming the first id it could not find. Instances keep no
 * state beyond these final references, so nothing needs resetting when the binding is reused for
 * the same root.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class AdapterFastUploadPhotoBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object as nsView, because bind passes the root cast to
     * NestedScrollView for both.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * The six ConstraintLayout fields, clCache through clSdCard, are found by id anywhere below
     * the root, so they need not be direct children of the scroll view.
     */
    @NonNull
    public final ConstraintLayout clCache;

    @NonNull
    public final ConstraintLayout clFtp;

    @NonNull
    public final ConstraintLayout clLocal;

    @NonNull
    public final ConstraintLayout clOtg;

    @NonNull
    public final ConstraintLayout clPc;

    @NonNull
    public final ConstraintLayout clSdCard;

    @NonNull
    public final AppCompatImageView ivCache;

    @NonNull
    public final AppCompatImageView ivFtp;

    /**
     * Typed as AppCompatTextView despite the iv prefix, so it takes text setters, not image
     * setters. ivOtgWhy below is typed the same way.
     */
    @NonNull
    public final AppCompatTextView ivFtpWhy;

    @NonNull
    public final AppCompatImageView ivLoc;

    @NonNull
    public final AppCompatImageView ivOtg;

    @NonNull
    public final AppCompatTextView ivOtgWhy;

    @NonNull
    public final AppCompatImageView ivPc;

    @NonNull
    public final AppCompatImageView ivSdCard;

    /**
     * Found among the descendants like the other views. Nothing here sets an adapter or layout
     * manager on it; that is left to whoever holds the binding.
     */
    @NonNull
    public final RecyclerView mRecyclerView;

    /**
     * Not a separate child view: bind assigns the root itself here, so nsView and getRoot() return
     * the same instance.
     */
    @NonNull
    public final NestedScrollView nsView;

    @NonNull
    public final AppCompatTextView tvArrow01;

    @NonNull
    public final AppCompatTextView tvArrow02;

    @NonNull
    public final AppCompatTextView tvCache;

    @NonNull
    public final AppCompatTextView tvCacheDes;

    @NonNull
    public final AppCompatTextView tvFtp;

    @NonNull
    public final AppCompatTextView tvFtpDes;

    @NonNull
    public final AppCompatTextView tvLab01;

    @NonNull
    public final AppCompatTextView tvLab02;

    @NonNull
    public final AppCompatTextView tvLocal;

    @NonNull
    public final AppCompatTextView tvLocalDes;

    @NonNull
    public final AppCompatTextView tvOtg;

    @NonNull
    public final AppCompatTextView tvOtgDes;

    @NonNull
    public final AppCompatTextView tvPc;

    @NonNull
    public final AppCompatTextView tvPcDes;

    @NonNull
    public final AppCompatTextView tvPcPhotoCopy;

    @NonNull
    public final AppCompatTextView tvSdCard;

    @NonNull
    public final AppCompatTextView tvSdCardDes;

    /**
     * Private, and only bind calls it, passing rootView followed by the thirty-three public fields
     * in declaration order. Any change to this parameter list must be mirrored in the constructor
     * call at the end of bind.
     */
    private AdapterFastUploadPhotoBinding(@NonNull NestedScrollView rootView,
            @NonNull ConstraintLayout clCache, @NonNull ConstraintLayout clFtp,
            @NonNull ConstraintLayout clLocal, @NonNull ConstraintLayout clOtg,
            @NonNull ConstraintLayout clPc, @NonNull ConstraintLayout clSdCard,
            @NonNull AppCompatImageView ivCache, @NonNull AppCompatImageView ivFtp,
            @NonNull AppCompatTextView ivFtpWhy, @NonNull AppCompatImageView ivLoc,
            @NonNull AppCompatImageView ivOtg, @NonNull AppCompatTextView ivOtgWhy,
            @NonNull AppCompatImageView ivPc, @NonNull AppCompatImageView ivSdCard,
            @NonNull RecyclerView mRecyclerView, @NonNull NestedScrollView nsView,
            @NonNull AppCompatTextView tvArrow01, @NonNull AppCompatTextView tvArrow02,
            @NonNull AppCompatTextView tvCache, @NonNull AppCompatTextView tvCacheDes,
            @NonNull AppCompatTextView tvFtp, @NonNull AppCompatTextView tvFtpDes,
            @NonNull AppCompatTextView tvLab01, @NonNull AppCompatTextView tvLab02,
            @NonNull AppCompatTextView tvLocal, @NonNull AppCompatTextView tvLocalDes,
            @NonNull AppCompatTextView tvOtg, @NonNull AppCompatTextView tvOtgDes,
            @NonNull AppCompatTextView tvPc, @NonNull AppCompatTextView tvPcDes,
            @NonNull AppCompatTextView tvPcPhotoCopy, @NonNull AppCompatTextView tvSdCard,
            @NonNull AppCompatTextView tvSdCardDes) {
        this.rootView = rootView;
        this.clCache = clCache;
        this.clFtp = clFtp;
        this.clLocal = clLocal;
        this.clOtg = clOtg;
        this.clPc = clPc;
        this.clSdCard = clSdCard;
        this.ivCache = ivCache;
        this.ivFtp = ivFtp;
        this.ivFtpWhy = ivFtpWhy;
        this.ivLoc = ivLoc;
        this.ivOtg = ivOtg;
        this.ivOtgWhy = ivOtgWhy;
        this.ivPc = ivPc;
        this.ivSdCard = ivSdCard;
        this.mRecyclerView = mRecyclerView;
        this.nsView = nsView;
        this.tvArrow01 = tvArrow01;
        this.tvArrow02 = tvArrow02;
        this.tvCache = tvCache;
        this.tvCacheDes = tvCacheDes;
        this.tvFtp = tvFtp;
        this.tvFtpDes = tvFtpDes;
        this.tvLab01 = tvLab01;
        this.tvLab02 = tvLab02;
        this.tvLocal = tvLocal;
        this.tvLocalDes = tvLocalDes;
        this.tvOtg = tvOtg;
        this.tvOtgDes = tvOtgDes;
        this.tvPc = tvPc;
        this.tvPcDes = tvPcDes;
        this.tvPcPhotoCopy = tvPcPhotoCopy;
        this.tvSdCard = tvSdCard;
        this.tvSdCardDes = tvSdCardDes;
    }

    /**
     * Narrows ViewBinding.getRoot to NestedScrollView, so callers can use scroll methods on the
     * result without a cast.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root's own layout_ attributes are not
     * applied until the caller adds it to a container.
     */
    @NonNull
    public static AdapterFastUploadPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterFastUploadPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so inflate returns the scroll view root that bind requires
        // rather than the parent. A true attachToParent is honoured by addView afterwards, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_fast_upload_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterFastUploadPhotoBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block. id then still holds the resource id
        // last tried, which the code after the block turns into a readable name.
        missingId: {
            id = R.id.clCache;
            // Lookups run in the same order as the constructor parameters, so when several views
            // are missing, only the first in this sequence is reported. The typed assignment also
            // means a view of the wrong class under an id throws ClassCastException, not the
            // missing-view exception.
            ConstraintLayout clCache = ViewBindings.findChildViewById(rootView, id);
            if (clCache == null) {
                break missingId;
            }

            id = R.id.clFtp;
            ConstraintLayout clFtp = ViewBindings.findChildViewById(rootView, id);
            if (clFtp == null) {
                break missingId;
            }

            id = R.id.clLocal;
            ConstraintLayout clLocal = ViewBindings.findChildViewById(rootView, id);
            if (clLocal == null) {
                break missingId;
            }

            id = R.id.clOtg;
            ConstraintLayout clOtg = ViewBindings.findChildViewById(rootView, id);
            if (clOtg == null) {
                break missingId;
            }

            id = R.id.clPc;
            ConstraintLayout clPc = ViewBindings.findChildViewById(rootView, id);
            if (clPc == null) {
                break missingId;
            }

            id = R.id.clSdCard;
            ConstraintLayout clSdCard = ViewBindings.findChildViewById(rootView, id);
            if (clSdCard == null) {
                break missingId;
            }

            id = R.id.ivCache;
            AppCompatImageView ivCache = ViewBindings.findChildViewById(rootView, id);
            if (ivCache == null) {
                break missingId;
            }

            id = R.id.ivFtp;
            AppCompatImageView ivFtp = ViewBindings.findChildViewById(rootView, id);
            if (ivFtp == null) {
                break missingId;
            }

            id = R.id.ivFtpWhy;
            AppCompatTextView ivFtpWhy = ViewBindings.findChildViewById(rootView, id);
            if (ivFtpWhy == null) {
                break missingId;
            }

            id = R.id.ivLoc;
            AppCompatImageView ivLoc = ViewBindings.findChildViewById(rootView, id);
            if (ivLoc == null) {
                break missingId;
            }

            id = R.id.ivOtg;
            AppCompatImageView ivOtg = ViewBindings.findChildViewById(rootView, id);
            if (ivOtg == null) {
                break missingId;
            }

            id = R.id.ivOtgWhy;
            AppCompatTextView ivOtgWhy = ViewBindings.findChildViewById(rootView, id);
            if (ivOtgWhy == null) {
                break missingId;
            }

            id = R.id.ivPc;
            AppCompatImageView ivPc = ViewBindings.findChildViewById(rootView, id);
            if (ivPc == null) {
                break missingId;
            }

            id = R.id.ivSdCard;
            AppCompatImageView ivSdCard = ViewBindings.findChildViewById(rootView, id);
            if (ivSdCard == null) {
                break missingId;
            }

            id = R.id.mRecyclerView;
            RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (mRecyclerView == null) {
                break missingId;
            }

            // The root is taken as nsView without a lookup. A root that is not a NestedScrollView
            // throws ClassCastException here, after the fifteen lookups above have succeeded.
            NestedScrollView nsView = (NestedScrollView) rootView;

            // Field names drop the underscores of ids such as tv_arrow_01 and tv_lab_01, so search
            // the layout by the id shown here rather than by the field name.
            id = R.id.tv_arrow_01;
            AppCompatTextView tvArrow01 = ViewBindings.findChildViewById(rootView, id);
            if (tvArrow01 == null) {
                break missingId;
            }

            id = R.id.tv_arrow_02;
            AppCompatTextView tvArrow02 = ViewBindings.findChildViewById(rootView, id);
            if (tvArrow02 == null) {
                break missingId;
            }

            id = R.id.tvCache;
            AppCompatTextView tvCache = ViewBindings.findChildViewById(rootView, id);
            if (tvCache == null) {
                break missingId;
            }

            id = R.id.tvCacheDes;
            AppCompatTextView tvCacheDes = ViewBindings.findChildViewById(rootView, id);
            if (tvCacheDes == null) {
                break missingId;
            }

            id = R.id.tvFtp;
            AppCompatTextView tvFtp = ViewBindings.findChildViewById(rootView, id);
            if (tvFtp == null) {
                break missingId;
            }

            id = R.id.tvFtpDes;
            AppCompatTextView tvFtpDes = ViewBindings.findChildViewById(rootView, id);
            if (tvFtpDes == null) {
                break missingId;
            }

            id = R.id.tv_lab_01;
            AppCompatTextView tvLab01 = ViewBindings.findChildViewById(rootView, id);
            if (tvLab01 == null) {
                break missingId;
            }

            id = R.id.tv_lab_02;
            AppCompatTextView tvLab02 = ViewBindings.findChildViewById(rootView, id);
            if (tvLab02 == null) {
                break missingId;
            }

            id = R.id.tvLocal;
            AppCompatTextView tvLocal = ViewBindings.findChildViewById(rootView, id);
            if (tvLocal == null) {
                break missingId;
            }

            id = R.id.tvLocalDes;
            AppCompatTextView tvLocalDes = ViewBindings.findChildViewById(rootView, id);
            if (tvLocalDes == null) {
                break missingId;
            }

            id = R.id.tvOtg;
            AppCompatTextView tvOtg = ViewBindings.findChildViewById(rootView, id);
            if (tvOtg == null) {
                break missingId;
            }

            id = R.id.tvOtgDes;
            AppCompatTextView tvOtgDes = ViewBindings.findChildViewById(rootView, id);
            if (tvOtgDes == null) {
                break missingId;
            }

            id = R.id.tvPc;
            AppCompatTextView tvPc = ViewBindings.findChildViewById(rootView, id);
            if (tvPc == null) {
                break missingId;
            }

            id = R.id.tvPcDes;
            AppCompatTextView tvPcDes = ViewBindings.findChildViewById(rootView, id);
            if (tvPcDes == null) {
                break missingId;
            }

            id = R.id.tvPcPhotoCopy;
            AppCompatTextView tvPcPhotoCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvPcPhotoCopy == null) {
                break missingId;
            }

            id = R.id.tvSdCard;
            AppCompatTextView tvSdCard = ViewBindings.findChildViewById(rootView, id);
            if (tvSdCard == null) {
                break missingId;
            }

            id = R.id.tvSdCardDes;
            AppCompatTextView tvSdCardDes = ViewBindings.findChildViewById(rootView, id);
            if (tvSdCardDes == null) {
                break missingId;
            }

            // Reached only when all thirty-two lookups have returned views. The root is cast again
            // for the rootView parameter, so rootView and nsView refer to the same object.
            return new AdapterFastUploadPhotoBinding((NestedScrollView) rootView, clCache, clFtp,
                    clLocal, clOtg, clPc, clSdCard, ivCache, ivFtp, ivFtpWhy, ivLoc, ivOtg,
                    ivOtgWhy, ivPc, ivSdCard, mRecyclerView, nsView, tvArrow01, tvArrow02, tvCache,
                    tvCacheDes, tvFtp, tvFtpDes, tvLab01, tvLab02, tvLocal, tvLocalDes, tvOtg,
                    tvOtgDes, tvPc, tvPcDes, tvPcPhotoCopy, tvSdCard, tvSdCardDes);
        }
        // For example, if clOtg is absent, clCache, clFtp and clLocal are found and id stays at
        // R.id.clOtg. The exception text is then the fixed prefix followed by that id's full name,
        // in the form package:id/clOtg.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
