/*
 * Holds the activity and fragment manager that a concrete requester uses, and packs a permission
 * request into the Bundle given to the fragment it creates. Subclasses implement
 * requestPermissions for their own activity and manager types.
 */
package app.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.PermissionCallback;

import com.hjq.permissions.permission.PermissionType;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求的基类
 *
 */
public abstract class BasePermissionRequester<A extends Activity, M> {

    @NonNull
    public final A activity;
    @NonNull
    public final M manager;

    public BasePermissionRequester(@NonNull A activity, @NonNull M manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public abstract void requestPermissions(@NonNull List<IPermission> permissions, @NonNull PermissionType permissionType,
                                            @Nullable PermissionCallback callback);

    /**
     * Stores the code under "request_code" and the list under "request_permissions"; the
     * annotation limits the code to 1..65535. An ArrayList is stored as it is, without copying,
     * while any other List is copied because putParcelableArrayList accepts only an ArrayList.
     */
    @NonNull
    public Bundle buildArguments(@NonNull List<IPermission> permissions, @IntRange(from = 1, to = 65535) int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", requestCode);
        if (permissions instanceof ArrayList) {
            bundle.putParcelableArrayList("request_permissions", (ArrayList<? extends IPermission>)permissions);
        } else {
            bundle.putParcelableArrayList("request_permissions", new ArrayList<>(permissions));
        }
        return bundle;
    }

    @NonNull
    public A getActivity() {
        return activity;
    }

    @NonNull
    public M getManager() {
        return manager;
    }
}
