// Stand-in for Umeng share's ShareAction (com.umeng.socialize): hands the share to the target's app with a plain
// ACTION_SEND; where that app is not installed the listener gets Umeng's "not installed" error (2008).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The thumbnail is dropped and the link goes as plain text, where Umeng sends a link card.
     */
    public ShareAction withMedia(UMWeb web) {
        this.title = web.getTitle();
        String description = web.getDescription();
        this.text = (description == null || description.isEmpty() ? "" : description + "\n") + web.toUrl();
        return this;
    }

    /**
     * Only the image URL is sent, as plain text; Umeng shares the picture itself.
     */
    public ShareAction withMedia(UMImage image) {
        this.text = image.toUrl();
        return this;
    }

    /** Answers on the main thread, after share() returns, as the share service does. */
    public void share() {
        SHARE_MEDIA target = platform;
        UMShareListener callback = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onStart(target);
            if (target == null) {
                if (callback != null) callback.onError(null, new IllegalStateException("no share platform set"));
                return;
            }
            try {
                activity.getPackageManager().getPackageInfo(target.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                if (callback != null) callback.onError(target, new IllegalStateException("2008 " + target + " app is not installed"));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage(target.getPackageName())
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
            if (title != null) intent.putExtra(Intent.EXTRA_SUBJECT, title);
            try {
                activity.startActivity(intent);
                // onResult comes once the target app has opened, not when it reports the share
                // done, and onCancel is never called.
                if (callback != null) callback.onResult(target);
            } catch (ActivityNotFoundException e) {
                if (callback != null) callback.onError(target, e);
            }
        });
    }
}
