/*
 * Binds a DefaultPermissionDelegate, built with this fragment during construction, to the shared
 * delegate-hosting fragment base.
 */
package app.delegate;

import androidx.annotation.NonNull;

import app.permission.DefaultPermissionDelegate;
import app.permission.PermissionDelegate;

public final class DefaultDelegateFragment extends BaseDelegateFragment {

    @NonNull
    public final PermissionDelegate delegate = new DefaultPermissionDelegate(this);

    @NonNull
    @Override
    public PermissionDelegate getDelegate() {
        return delegate;
    }
}
