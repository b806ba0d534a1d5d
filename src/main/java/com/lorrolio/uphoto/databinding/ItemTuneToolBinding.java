/*
 * Binds the item_tune_tool layout, a LinearLayout holding an icon and a name label. The inflate
 * overloads build the tree and pass its root to bind. bind finds the icon and then the label, and
 * returns a binding holding both or throws on the first one that is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class ItemTuneToolBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivTuneIcon;

    @NonNull
    public final AppCompatTextView tvTuneName;

    /**
     * Reached only through bind, with both children already located.
     */
    private ItemTuneToolBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivTuneIcon,
            @NonNull AppCompatTextView tvTuneName) {
        this.rootView = rootView;
        this.ivTuneIcon = ivTuneIcon;
        this.tvTuneName = tvTuneName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTuneToolBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the returned root detached; the caller must place getRoot() in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTuneToolBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeping attach false makes the inflater return the tool item root that bind expects, not
        // the parent.
        View root = inflater.inflate(R.layout.item_tune_tool, parent, false);
        if (attachToParent) {
            // This line throws if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTuneToolBinding bind(@NonNull View rootView) {
        // Look up each child view; the first one missing is reported by its resource name.
        int id;
        // If ivTuneIcon is missing, the break happens before tvTuneName is looked up, so only the
        // first absence is ever reported.
        missingId: {
            id = R.id.ivTuneIcon;
            AppCompatImageView ivTuneIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivTuneIcon == null) {
                break missingId;
            }

            id = R.id.tvTuneName;
            AppCompatTextView tvTuneName = ViewBindings.findChildViewById(rootView, id);
            if (tvTuneName == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
            return new ItemTuneToolBinding((LinearLayout) rootView, ivTuneIcon, tvTuneName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break; the message ends with the full resource name of the
        // missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
