/*
 * Headless platform Fragment that hosts a PermissionDelegate, which each subclass supplies through
 * getDelegate. showIn attaches it to a FragmentManager without a view container, and
 * removeFromManager detaches it. While it is attached, activity-result, permission-result, resume,
 * destroy and visibility events are forwarded to the delegate. Lifecycle callbacks forward only
 * after their super call.
 */
package app.delegate;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.host.DelegateHost;
import app.permission.PermissionCallback;

public abstract class BaseDelegateFragment extends Fragment implements DelegateHost<Activity, FragmentManager> {

    @Override
    public void removeFromManager() {
        // getFragmentManager is null once the fragment is detached, so removal then does nothing.
        FragmentManager manager = getFragmentManager();
        if (manager == null) return;
        // commitAllowingStateLoss still runs after the activity has saved its state, where commit
        // would throw.
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        getDelegate().onVisibilityChanged(visibility);
    }

    @Override
    public void showIn(@Nullable FragmentManager manager) {
        if (manager == null) {
            return;
        }
        // Fragment.toString includes the identity hash, so each instance gets its own tag and two
        // hosts never collide.
        manager.beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getDelegate().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getDelegate().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate sees resume as onFragmentResume, after the fragment itself has resumed.
        getDelegate().onFragmentResume();
    }

    @Override
    public void setCallback(@Nullable PermissionCallback callback) {
        getDelegate().setCallback(callback);
    }
}
