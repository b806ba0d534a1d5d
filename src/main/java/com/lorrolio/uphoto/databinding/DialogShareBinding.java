/*
 * Connects the dialog_share layout to code. inflate builds the tree and passes its root to bind,
 * which finds two RecyclerViews and two text views by ID and keeps them in final public fields.
 * The root is exposed twice, through getRoot and through immersiveDialogRootView, and both refer
 * to the same object. An instance exists only after all four lookups succeed; otherwise bind
 * throws.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogShareBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; bind stores the one cast root in both fields.
     */
    @NonNull
    public final LinearLayout immersiveDialogRootView;

    @NonNull
    public final RecyclerView rvMoreList;

    @NonNull
    public final RecyclerView rvShareList;

    @NonNull
    public final AppCompatTextView tvCancel;

    @NonNull
    public final AppCompatTextView tvMore;

    private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout immersiveDialogRootView,
                               @NonNull RecyclerView rvMoreList, @NonNull RecyclerView rvShareList,
                               @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvMore) {
        this.rootView = rootView;
        this.immersiveDialogRootView = immersiveDialogRootView;
        this.rvMoreList = rvMoreList;
        this.rvShareList = rvShareList;
        this.tvCancel = tvCancel;
        this.tvMore = tvMore;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params here. When attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.dialog_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareBinding bind(@NonNull View rootView) {
        // The root view itself serves as the immersive dialog root.
        LinearLayout immersiveDialogRootView = (LinearLayout) rootView;
        int id;
        // The cast above runs before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException even if all the child views exist. id is then set before each lookup,
        // so after a break it names the view that failed, for example rv_share_list if only that
        // view is absent.
        missingId:
        {
            id = R.id.rv_more_list;
            RecyclerView rvMoreList = ViewBindings.findChildViewById(rootView, id);
            if (rvMoreList == null) {
                break missingId;
            }

            id = R.id.rv_share_list;
            RecyclerView rvShareList = ViewBindings.findChildViewById(rootView, id);
            if (rvShareList == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvMore;
            AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
            if (tvMore == null) {
                break missingId;
            }

            return new DialogShareBinding((LinearLayout) rootView, immersiveDialogRootView, rvMoreList,
                    rvShareList, tvCancel, tvMore);
        }
        // Converts the held ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
