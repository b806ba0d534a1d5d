/*
 * Connects the dialog_safe layout to code. inflate builds the tree from that layout and passes its
 * root to bind, which finds seven child views by ID, including a SmartTextView and a plain View,
 * and keeps them in final public fields. Only a full set of successful lookups produces an
 * instance, so each field of a returned binding is non-null; an absent view makes bind throw with
 * that view's resource name.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.SmartTextView;

public final class DialogSafeBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the root to CardView, so a root of another class throws
     * ClassCastException.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final LinearLayout llUiContainer;

    @NonNull
    public final AppCompatTextView tvConfirm;

    @NonNull
    public final AppCompatTextView tvMessage;

    @NonNull
    public final AppCompatTextView tvRefuse;

    @NonNull
    public final AppCompatTextView tvSimple;

    @NonNull
    public final SmartTextView tvUiTitle;

    /**
     * Typed as plain View, so whatever view class carries v_ui_line in the layout will match.
     */
    @NonNull
    public final View vUiLine;

    /**
     * Private, so only bind creates instances, and only after every lookup has passed.
     */
    private DialogSafeBinding(@NonNull CardView rootView, @NonNull LinearLayout llUiContainer,
                              @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvMessage,
                              @NonNull AppCompatTextView tvRefuse, @NonNull AppCompatTextView tvSimple,
                              @NonNull SmartTextView tvUiTitle, @NonNull View vUiLine) {
        this.rootView = rootView;
        this.llUiContainer = llUiContainer;
        this.tvConfirm = tvConfirm;
        this.tvMessage = tvMessage;
        this.tvRefuse = tvRefuse;
        this.tvSimple = tvSimple;
        this.tvUiTitle = tvUiTitle;
        this.vUiLine = vUiLine;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSafeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is returned detached, with no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSafeBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent here only provides layout params. Attaching happens below when
        // requested, and parent must then be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.dialog_safe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSafeBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out to report the first missing view.
        int id;
        // Each lookup first stores its ID in id, so after a break id names the view that failed.
        // For example, if tv_refuse and v_ui_line are both absent, the tv_refuse check breaks
        // first and only that view is reported.
        missingId:
        {
            id = R.id.ll_ui_container;
            LinearLayout llUiContainer = ViewBindings.findChildViewById(rootView, id);
            if (llUiContainer == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_message;
            AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_refuse;
            AppCompatTextView tvRefuse = ViewBindings.findChildViewById(rootView, id);
            if (tvRefuse == null) {
                break missingId;
            }

            id = R.id.tv_simple;
            AppCompatTextView tvSimple = ViewBindings.findChildViewById(rootView, id);
            if (tvSimple == null) {
                break missingId;
            }

            id = R.id.tv_ui_title;
            SmartTextView tvUiTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvUiTitle == null) {
                break missingId;
            }

            id = R.id.v_ui_line;
            View vUiLine = ViewBindings.findChildViewById(rootView, id);
            if (vUiLine == null) {
                break missingId;
            }

            return new DialogSafeBinding((CardView) rootView, llUiContainer, tvConfirm, tvMessage,
                    tvRefuse, tvSimple, tvUiTitle, vUiLine);
        }
        // getResourceName makes the held ID readable in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
