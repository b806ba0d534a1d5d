// Stand-in for vivo push's OpenClientPushMessageReceiver (com.vivo.push.sdk): the app's push receiver; without vivo's
// push service on this machine no event reaches it.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
