// Stand-in for Xiaomi push's PushMessageReceiver (com.xiaomi.mipush.sdk): the app's receiver of push events. Without a
// Xiaomi push service on this machine no event arrives; a broadcast carrying a "key_message" is reported as arrived.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("key_message");
        if (message instanceof MiPushMessage) onNotificationMessageArrived(context, (MiPushMessage) message);
        Object command = intent.getSerializableExtra("key_command");
        if (command instanceof MiPushCommandMessage) onCommandResult(context, (MiPushCommandMessage) command);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
