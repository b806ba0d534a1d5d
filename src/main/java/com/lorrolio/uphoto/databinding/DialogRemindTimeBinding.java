/*
 * Connects the dialog_remind_time layout to code. inflate builds the tree and passes its root to
 * bind, which finds four child views by ID and keeps them in final public fields. A binding is
 * created only after all four are found, so no field of a returned instance is null; otherwise
 * bind throws.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;

public final class DialogRemindTimeBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so a root of another class throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final RecyclerView mRecyclerView;

    @NonNull
    public final AppCompatTextView tvAddressTitle;

    @NonNull
    public final ShapeTextView tvCommit;

    private DialogRemindTimeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivClose,
                                    @NonNull RecyclerView mRecyclerView, @NonNull AppCompatTextView tvAddressTitle,
                                    @NonNull ShapeTextView tvCommit) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.mRecyclerView = mRecyclerView;
        this.tvAddressTitle = tvAddressTitle;
        this.tvCommit = tvCommit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRemindTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRemindTimeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here. The view is added by hand below when asked, and parent
        // must then be non-null or addView throws.
        View root = inflater.inflate(R.layout.dialog_remind_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRemindTimeBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out to report the first missing view.
        int id;
        // id is reassigned before each lookup, so it still names the failed view after a break. If
        // ivClose is absent, the block exits at the first check and the other three views are
        // never searched.
        missingId:
        {
            id = R.id.ivClose;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.mRecyclerView;
            RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (mRecyclerView == null) {
                break missingId;
            }

            // The layout ID tv_address_title is exposed as the field tvAddressTitle.
            id = R.id.tv_address_title;
            AppCompatTextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressTitle == null) {
                break missingId;
            }

            id = R.id.tvCommit;
            ShapeTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
            if (tvCommit == null) {
                break missingId;
            }

            return new DialogRemindTimeBinding((LinearLayout) rootView, ivClose, mRecyclerView,
                    tvAddressTitle, tvCommit);
        }
        // Converts the held ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
