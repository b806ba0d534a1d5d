package cc.selvozo.linkaccount.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

/**
 * Counts started activities to detect when the app moves between foreground and background.
 * Transitions are announced through LocalBroadcastManager with action MAIN_ACTION and an int
 * "code" extra.
 */
public class AppStateBroadcaster implements Application.ActivityLifecycleCallbacks {

    // Number of started activities; 0 means the app is in the background
    public int counter = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start while the count is below 1 sends 40213, so moving between
        // activities inside the app sends nothing.
        if (counter < 1) {
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40213);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
        counter++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        counter--;
        // The check runs after the decrement, so with one activity the count goes from 1 to 0 and
        // 40212 is sent.
        if (counter < 1) {
            Intent intent = new Intent();
            intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
            intent.putExtra("code", 40212);
            LocalBroadcastManager.getInstance(LinkAccount.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
