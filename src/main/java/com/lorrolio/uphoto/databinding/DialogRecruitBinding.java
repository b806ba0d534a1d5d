/*
 * Connects the dialog_recruit layout to code. inflate builds the view tree and passes its root to
 * bind, which finds seven child views by ID and keeps them in final public fields. bind can also
 * be called on its own for a tree already inflated from this layout. An instance is created only
 * after every lookup succeeds, so each field of a returned binding is non-null; if any view is
 * absent, bind throws instead.
 */
package com.lorrolio.uphoto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.ClearEditText;

public final class DialogRecruitBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the given view to CardView, so a root of another class fails
     * with a ClassCastException before the binding exists.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ClearEditText etName;

    @NonNull
    public final ClearEditText etPhone;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final ShapeTextView tvAddress;

    @NonNull
    public final AppCompatTextView tvCommit;

    @NonNull
    public final ShapeTextView tvRole;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private, so instances come only from bind once all seven views are found.
     */
    private DialogRecruitBinding(@NonNull CardView rootView, @NonNull ClearEditText etName,
                                 @NonNull ClearEditText etPhone, @NonNull AppCompatImageView ivClose,
                                 @NonNull ShapeTextView tvAddress, @NonNull AppCompatTextView tvCommit,
                                 @NonNull ShapeTextView tvRole, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.etName = etName;
        this.etPhone = etPhone;
        this.ivClose = ivClose;
        this.tvAddress = tvAddress;
        this.tvCommit = tvCommit;
        this.tvRole = tvRole;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRecruitBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRecruitBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false and the view is added by hand below; a non-null parent still
        // supplies layout params for the root. If attachToParent is true, parent must be non-null
        // or addView throws.
        View root = inflater.inflate(R.layout.dialog_recruit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRecruitBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out to report the first missing view.
        int id;
        // id is set before each lookup, so a break leaves it holding the ID that failed. For
        // example, if etPhone and tvRole are both absent, the etPhone check breaks first and its
        // ID is reported.
        missingId:
        {
            id = R.id.etName;
            ClearEditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.etPhone;
            ClearEditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.ivClose;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tvAddress;
            ShapeTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvCommit;
            AppCompatTextView tvCommit = ViewBindings.findChildViewById(rootView, id);
            if (tvCommit == null) {
                break missingId;
            }

            id = R.id.tvRole;
            ShapeTextView tvRole = ViewBindings.findChildViewById(rootView, id);
            if (tvRole == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogRecruitBinding((CardView) rootView, etName, etPhone, ivClose, tvAddress,
                    tvCommit, tvRole, tvTitle);
        }
        // getResourceName turns the numeric ID into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
