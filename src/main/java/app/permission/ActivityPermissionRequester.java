/*
 * Requests permissions from a platform Activity by creating a delegate fragment,
 * AltDelegateFragment for special permissions and DefaultDelegateFragment for every other type,
 * and attaching it through the platform FragmentManager. The permission list and request code
 * reach the fragment as arguments built by the base class.
 */
package app.permission;

import android.app.Activity;
import android.app.FragmentManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.PermissionCallback;
import app.delegate.AltDelegateFragment;
import app.delegate.BaseDelegateFragment;
import app.delegate.DefaultDelegateFragment;
import app.util.PermissionUtils;

import com.hjq.permissions.permission.PermissionType;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public final class ActivityPermissionRequester extends BasePermissionRequester<Activity, FragmentManager> {

    public ActivityPermissionRequester(@NonNull Activity activity, @NonNull FragmentManager manager) {
        super(activity, manager);
    }

    @Override
    public void requestPermissions(@NonNull List<IPermission> permissions, @NonNull PermissionType permissionType, @Nullable PermissionCallback callback) {
        BaseDelegateFragment fragment;
        if (permissionType == PermissionType.SPECIAL) {
            fragment = new AltDelegateFragment();
        } else {
            fragment = new DefaultDelegateFragment();
        }
        // Arguments, the retain flag and the callback are all set before showIn attaches the
        // fragment; setRetainInstance keeps the same fragment instance across configuration
        // changes, so the pending request and its callback are kept.
        fragment.setArguments(buildArguments(permissions, PermissionUtils.requestCodeTransform(65535)));
        fragment.setRetainInstance(true);
        fragment.onVisibilityChanged(true);
        fragment.setCallback(callback);
        fragment.showIn(getManager());
    }
}
