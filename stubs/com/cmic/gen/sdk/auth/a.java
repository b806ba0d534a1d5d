// Stand-in for the China Mobile one-click login SDK's login request (com.cmic.gen.sdk.auth.a, vendor name): asks the
// carrier for a login token for this phone's number; without a China Mobile data link it answers c.NO_NUMBER.
package com.cmic.gen.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public class a {
    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public void b(com.cmic.gen.sdk.a params, b callback) {
        callback.a(c.NO_NUMBER, c.NO_NUMBER_DESC, params, new JSONObject());
    }
}
