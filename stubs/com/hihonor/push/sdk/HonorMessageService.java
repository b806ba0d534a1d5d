// Stand-in for Honor push's HonorMessageService (com.hihonor.push.sdk): the app's push service; without Honor's push
// service on this machine nothing calls it.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String pushToken) {
    }
}
