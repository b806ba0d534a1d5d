/*
 * Host side of the USB camera stand-in (see ptpcam.CardCamera): Robolectric's ContextImpl, whose receiver
 * registration keeps what the system server keeps. A receiver that a context registers again with a filter equal
 * to one it already has is not added a second time (ActivityManagerService logs "Receiver with filter ... already
 * registered" and keeps the first), so a broadcast such as the USB permission result reaches it once, as on a
 * phone. Installed with @Config(shadows = {..., ShadowPtpContextImpl.class}).
 */
package ptpcam;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowPtpContextImpl extends ShadowContextImpl {
    @RealObject
    private Context realContext;

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        for (ShadowApplication.Wrapper registered : host.getRegisteredReceivers()) {
            if (registered.broadcastReceiver == receiver && registered.context == realContext
                    && IntentFilter.filterEquals(registered.intentFilter, filter)) {
                // kept once (no sticky broadcast matches the filters registered this way)
                return null;
            }
        }
        return super.registerReceiver(receiver, filter, flags);
    }
}
