// Stand-in for Xiaomi push's PushMessageReceiver (com.xiaomi.mipush.sdk): the app's receiver of push events. Without a
// Xiaomi push service on this machine no event arrives; a broadcast carrying a "key_message" is reported by its action:
// MESSAGE_ARRIVED as a notification that arrived, RECEIVE_MESSAGE of a notified message as its notification tapped.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("key_message");
        if (message instanceof MiPushMessage && "com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction()))
            onNotificationMessageArrived(context, (MiPushMessage) message);
        else if (message instanceof MiPushMessage && ((MiPushMessage) message).isNotified())
            onNotificationMessageClicked(context, (MiPushMessage) message);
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
