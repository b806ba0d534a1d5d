// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize): the share service entry; results come through the
// ShareAction listener here, so the activity-result relay has nothing to deliver.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    /**
     * The served common library (9.8.9) takes a share SDK that declares this field: UMConfigure.init looks it up by name
     * (checkShareSdk) and, when it is missing, logs and toasts that the share SDK is older than 7.1.0. Only its presence
     * is checked.
     */
    public static boolean isZyb;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
