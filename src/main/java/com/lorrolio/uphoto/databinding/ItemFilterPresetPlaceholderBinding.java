/*
 * Binds the item_filter_preset_placeholder layout, which exposes no child views, so the binding
 * holds only its LinearLayout root. inflate builds the view and bind wraps it without any lookups.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrolio.uphoto.R;

public final class ItemFilterPresetPlaceholderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Stores the root; there are no child fields to fill.
     */
    private ItemFilterPresetPlaceholderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFilterPresetPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a root with no parent attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFilterPresetPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that bind receives the placeholder root rather than the parent.
        View root = inflater.inflate(R.layout.item_filter_preset_placeholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFilterPresetPlaceholderBinding bind(@NonNull View rootView) {
        // With no children to look up, the only check is on rootView itself. A null argument fails
        // here with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout throws ClassCastException.
        return new ItemFilterPresetPlaceholderBinding((LinearLayout) rootView);
    }
}
