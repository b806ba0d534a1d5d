/*
 * Binds an AltPermissionDelegate, created with this fragment while it is being constructed, to the
 * shared delegate-hosting fragment base.
 */
package app.delegate;

import androidx.annotation.NonNull;

import app.permission.AltPermissionDelegate;
import app.permission.PermissionDelegate;

public final class AltDelegateFragment extends BaseDelegateFragment {

    /**
     * One delegate per fragment instance; getDelegate always returns this same object.
     */
    @NonNull
    public final PermissionDelegate delegate = new AltPermissionDelegate(this);

    @NonNull
    @Override
    public PermissionDelegate getDelegate() {
        return delegate;
    }


}
