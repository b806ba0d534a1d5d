/*
 * Connects the dialog_storage_delete_warning layout to code. inflate builds the tree and passes
 * its root to bind, which finds nine child views by ID, among them an ImageView, a container,
 * several text views and a plain View, and keeps them in final public fields. bind also works on
 * its own for a tree already inflated from this layout. Instances exist only after every lookup
 * passes, so each field of a returned binding is non-null; otherwise the first absent view makes
 * bind throw with its resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;

public final class DialogStorageDeleteWarningBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the root to LinearLayout, so a root of any other class
     * throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imClose;

    @NonNull
    public final LinearLayout llUiContainer;

    @NonNull
    public final AppCompatTextView tvDelBack;

    @NonNull
    public final AppCompatTextView tvDelLive;

    @NonNull
    public final AppCompatTextView tvDelPhoto;

    @NonNull
    public final AppCompatTextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final AppCompatTextView tvWhy;

    /**
     * Plain View type, so any view class with the v_ui_line ID will match.
     */
    @NonNull
    public final View vUiLine;

    /**
     * Private, so instances come only from bind after all nine views are found.
     */
    private DialogStorageDeleteWarningBinding(@NonNull LinearLayout rootView, @NonNull ImageView imClose,
                                              @NonNull LinearLayout llUiContainer, @NonNull AppCompatTextView tvDelBack,
                                              @NonNull AppCompatTextView tvDelLive, @NonNull AppCompatTextView tvDelPhoto,
                                              @NonNull AppCompatTextView tvMessage, @NonNull TextView tvTitle,
                                              @NonNull AppCompatTextView tvWhy, @NonNull View vUiLine) {
        this.rootView = rootView;
        this.imClose = imClose;
        this.llUiContainer = llUiContainer;
        this.tvDelBack = tvDelBack;
        this.tvDelLive = tvDelLive;
        this.tvDelPhoto = tvDelPhoto;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
        this.tvWhy = tvWhy;
        this.vUiLine = vUiLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogStorageDeleteWarningBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root comes back detached and without layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogStorageDeleteWarningBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout params during inflation. Attaching happens below
        // if asked, and parent must then be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.dialog_storage_delete_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogStorageDeleteWarningBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out to report the first missing view.
        int id;
        // Each lookup writes its ID to id first, so after a break id names the failed view. With
        // nine checks in a row, if tv_del_live and tv_why are both absent, the tv_del_live check
        // breaks first and tv_why is never searched.
        missingId:
        {
            id = R.id.im_close;
            ImageView imClose = ViewBindings.findChildViewById(rootView, id);
            if (imClose == null) {
                break missingId;
            }

            id = R.id.ll_ui_container;
            LinearLayout llUiContainer = ViewBindings.findChildViewById(rootView, id);
            if (llUiContainer == null) {
                break missingId;
            }

            id = R.id.tv_del_back;
            AppCompatTextView tvDelBack = ViewBindings.findChildViewById(rootView, id);
            if (tvDelBack == null) {
                break missingId;
            }

            id = R.id.tv_del_live;
            AppCompatTextView tvDelLive = ViewBindings.findChildViewById(rootView, id);
            if (tvDelLive == null) {
                break missingId;
            }

            id = R.id.tv_del_photo;
            AppCompatTextView tvDelPhoto = ViewBindings.findChildViewById(rootView, id);
            if (tvDelPhoto == null) {
                break missingId;
            }

            id = R.id.tv_message;
            AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            // The view with ID tvTitle is read as a plain TextView, unlike the AppCompatTextView
            // fields around it.
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_why;
            AppCompatTextView tvWhy = ViewBindings.findChildViewById(rootView, id);
            if (tvWhy == null) {
                break missingId;
            }

            id = R.id.v_ui_line;
            View vUiLine = ViewBindings.findChildViewById(rootView, id);
            if (vUiLine == null) {
                break missingId;
            }

            return new DialogStorageDeleteWarningBinding((LinearLayout) rootView, imClose, llUiContainer,
                    tvDelBack, tvDelLive, tvDelPhoto, tvMessage, tvTitle, tvWhy, vUiLine);
        }
        // Converts the held ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
